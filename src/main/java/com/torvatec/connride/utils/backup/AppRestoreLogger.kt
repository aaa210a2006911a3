/*
 * Holds the java.util.logging logger named "AppRestore" for restore code.
 */
package com.torvatec.connride.utils.backup

import java.util.logging.Logger

internal object AppRestoreLogger {
    private val LOGGER: Logger = Logger.getLogger("AppRestore")

    val logger get() = LOGGER
}
