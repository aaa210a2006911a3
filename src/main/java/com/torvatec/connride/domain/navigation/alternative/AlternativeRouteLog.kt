package com.torvatec.connride.domain.navigation.alternative

import java.util.logging.Logger

/**
 * Log object for logging within the [AlternativeRouteUseCaseImpl].
 */
object AlternativeRouteLog {
    /**
     * Named after the use case class whose messages it carries.
     */
    val logger: Logger = Logger.getLogger("AlternativeRouteUseCaseImpl")
}
