/*
 * Holds the java.util.logging logger named "AppBackup" for backup code.
 */
package com.torvatec.connride.utils.backup

import java.util.logging.Logger

internal object AppBackupLogger {
    private val LOGGER: Logger = Logger.getLogger("AppBackup")

    val logger get() = LOGGER
}
