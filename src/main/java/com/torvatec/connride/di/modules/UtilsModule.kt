/*
 * Holds one Koin module whose body registers PermissionsUtil; getUtilsModule returns it.
 */
package com.torvatec.connride.di.modules

import org.koin.dsl.module.module

private val utilsModule = module { UtilsModuleLambda(this) }

fun getUtilsModule() = utilsModule
