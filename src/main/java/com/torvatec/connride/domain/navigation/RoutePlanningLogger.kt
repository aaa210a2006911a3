/*
 * Shared logger for route planning code, named RoutePlanningUseCase.
 */
package com.torvatec.connride.domain.navigation

import java.util.logging.Logger

internal object RoutePlanningLogger {
    val logger: Logger = Logger.getLogger("RoutePlanningUseCase")
}
