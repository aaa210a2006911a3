package com.torvatec.connride.di.modules

import kotlin.jvm.functions.Function1
import org.koin.core.a_2
import org.koin.dsl.module.ModuleKt

// Koin module providing the domain use cases; mask 7 keeps the default path and flags.
val useCaseModule: Function1<a_2, d.a.b.a.a_2> = ModuleKt.b(null, false, false, useCaseModuleBlock, 7, null)
