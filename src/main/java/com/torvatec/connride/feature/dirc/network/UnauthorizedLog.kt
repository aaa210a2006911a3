/*
 * Holds the java.util.logging logger named after UnauthorizedInterceptor's class, which that class
 * uses for its refresh warnings.
 */
package com.torvatec.connride.feature.dirc.network

import java.util.logging.Logger

object UnauthorizedLog {
    val logger: Logger = Logger.getLogger(UnauthorizedInterceptor::class.java.name)
}
