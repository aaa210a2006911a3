/*
 * Holds one shared java.util.logging logger for map button observers.
 */
package com.torvatec.connride.ui.map.observer

import java.util.logging.Logger

object MapButtonLogger {
    val logger: Logger = Logger.getLogger("MapButtonObserver")
}
