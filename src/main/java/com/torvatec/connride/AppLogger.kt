package com.torvatec.connride

import java.util.logging.Logger

/**
 * The app's logger (LogFileController writes what it logs), read as logger or getLogger().
 */
object AppLogger {
    @get:JvmName("logger")
    val logger: Logger = Logger.getLogger("WelviTix")

    @JvmStatic
    fun getLogger(): Logger = logger

    fun log(message: String) = logger.info(message)

    fun debug(message: String) = logger.fine(message)

    fun d(message: String) = debug(message)
}
