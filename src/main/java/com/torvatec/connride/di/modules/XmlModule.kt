package com.torvatec.connride.di.modules

import d.a.b.a.a_2
import org.koin.dsl.module.b

/**
 * Module providing XML related dependencies.
 */
val xmlModule: (org.koin.core.a_2) -> a_2 = b(definition = XmlModuleDefinition)
