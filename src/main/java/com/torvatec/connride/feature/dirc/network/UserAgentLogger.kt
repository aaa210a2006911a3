/*
 * Package-level logger that UserAgentInterceptor uses to warn when chain.proceed fails.
 */
package com.torvatec.connride.feature.dirc.network

import java.util.logging.Logger

val logger: Logger = Logger.getLogger("UserAgentInterceptor")
