package com.torvatec.connride.mona.ui.map

import java.util.logging.Logger

/**
 * The route calculation status logger. Output is logged under the tag given here.
 */
object MapScreenRouteStatusLog {
    val logger: Logger = Logger.getLogger("MapScreenRouteCalculationStatusProvider")
}
