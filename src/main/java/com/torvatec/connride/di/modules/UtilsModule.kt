package com.torvatec.connride.di.modules

import org.koin.dsl.module.b

/**
 * Passes the receiver to UtilsModuleLambda, whose invoke adds the PermissionsUtil definition.
 */
val utilsModule = b { UtilsModuleLambda(this) }
