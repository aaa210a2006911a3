/*
 * Holds one java.util.logging logger named MainActivity, shared within the module.
 */
package com.torvatec.connride.ui

import java.util.logging.Logger

internal object MainActivityLogger {
    val logger: Logger = Logger.getLogger("MainActivity")
}
