/*
 * Holds one shared java.util.logging logger for the alternative-route selection screen.
 */
package com.torvatec.connride.mona.ui.map.alternative

import java.util.logging.Logger

object AlternativeRouteLog {
    val logger: Logger = Logger.getLogger("SelectAlternativeRouteScreen")
}
