/*
 * Holds one java.util.logging logger named LaunchActivity, shared within the module.
 */
package com.torvatec.connride.ui

import java.util.logging.Logger

internal object LaunchActivityLogger {
    val logger: Logger = Logger.getLogger("LaunchActivity")
}
