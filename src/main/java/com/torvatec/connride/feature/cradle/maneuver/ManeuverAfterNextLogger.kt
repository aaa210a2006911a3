/*
 * Holds the java.util.logging logger that ManeuverIconMapper writes missing-icon entries to.
 */
package com.torvatec.connride.feature.cradle.maneuver

import java.util.logging.Logger

internal object ManeuverAfterNextLogger {
    val logger: Logger = Logger.getLogger("CradleManeuverAfterNextUtil")
}
