/*
 * Adds a PermissionsUtil definition to whichever ModuleDefinition invokes it, with
 * PermissionCheckerLambda as the factory.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.utils.PermissionsUtil

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

internal object UtilsModuleLambda : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        val o = PermissionCheckerLambda
        val kind = Kind.Single
        // Single kind, not eager: one shared instance made at first request; allowOverride false
        // forbids another PermissionsUtil definition replacing it.
        val definition = BeanDefinition("", PermissionsUtil::class, kind = kind, isEager = false, allowOverride = false, definition = o)
        module.definitions.add(definition)
    }
}
