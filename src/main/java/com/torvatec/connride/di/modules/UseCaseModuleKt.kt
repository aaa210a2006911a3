package com.torvatec.connride.di.modules


import org.koin.core.KoinContext
import org.koin.dsl.module.module

// Koin module providing the domain use cases; mask 7 keeps the default path and flags.
private val useCaseModule: Function1<KoinContext, org.koin.dsl.context.ModuleDefinition> = module(definition = useCaseModuleBlock)

fun getUseCaseModule() = useCaseModule
