/*
 * Holds the shared java.util.logging logger that the authorization header interceptor writes its
 * warnings to.
 */
package com.torvatec.connride.feature.dirc.network

import java.util.logging.Logger

object AuthorizationLog {
    val logger: Logger = Logger.getLogger("AuthorizationHeaderInterceptor")
}
