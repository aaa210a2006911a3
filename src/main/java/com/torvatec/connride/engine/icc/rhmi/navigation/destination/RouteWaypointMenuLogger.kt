/*
 * Provides a single shared java.util.logging logger under a fixed name.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import java.util.logging.Logger

object RouteWaypointMenuLogger {
    val logger: Logger = Logger.getLogger("CalculateRouteWithWaypointMenu")
}
