/*
 * Holds the java.util.logging logger that AfterNextIconMapper uses for missing-icon entries.
 */
package com.torvatec.connride.feature.cradle.maneuver

import java.util.logging.Logger

internal object ManeuverLogger {
    val logger: Logger = Logger.getLogger("CradleManeuverUtil")
}
