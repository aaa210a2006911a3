/*
 * Holds the single shared logger that ManeuverIcons uses for missing-icon messages.
 */
package com.torvatec.connride.mona.util

import java.util.logging.Logger

object ManeuverLogger {

    val log: Logger = Logger.getLogger("ManeuverUtil")
}
