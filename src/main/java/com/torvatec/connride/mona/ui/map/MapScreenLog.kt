/*
 * Shared java.util.logging logger named "MapScreen" for map-screen code.
 */
package com.torvatec.connride.mona.ui.map

import java.util.logging.Logger

object MapScreenLog {

    val logger: Logger = Logger.getLogger("MapScreen")
}
