/*
 * Wraps XmlModuleDefinition into a Koin module and exposes it through getXmlModule.
 */
package com.torvatec.connride.di.modules

import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.module

/**
 * Module providing XML related dependencies.
 */
private val xmlModule: (org.koin.core.KoinContext) -> ModuleDefinition = module(definition = XmlModuleDefinition)

fun getXmlModule() = xmlModule
