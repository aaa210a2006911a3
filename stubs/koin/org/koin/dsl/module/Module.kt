// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): the module DSL entry.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

/** A module: builds its definitions for the container that loads it. */
typealias Module = (KoinContext) -> ModuleDefinition

fun module(
    path: String = "",
    createOnStart: Boolean = false,
    override: Boolean = false,
    definition: ModuleDefinition.() -> Unit
): Module = { koinContext -> ModuleDefinition(path, createOnStart, override, koinContext).apply(definition) }
