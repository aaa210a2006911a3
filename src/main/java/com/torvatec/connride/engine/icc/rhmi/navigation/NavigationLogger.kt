/*
 * Holds the shared java.util.logging logger for navigation app messages.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation

import java.util.logging.Logger

object NavigationLogger {
    val logger = Logger.getLogger("NavigationApp")
}
