/*
 * Shares one named java.util.logging logger across the cache utilities.
 */
package com.torvatec.connride.feature.dirc.utils

import java.util.logging.Logger

object CacheLogger {
    private val LOGGER = Logger.getLogger("CloudCacheDirsManager")

    fun getLogger(): Logger {
        return LOGGER
    }
}
