/*
 * Holds one shared java.util.logging Logger, fetched through getLogger.
 */
package com.torvatec.connride.mona.preview

import java.util.logging.Logger

object PreviewModeLogger {
    private val logger = Logger.getLogger("PreviewModeUseCaseImpl")

    fun getLogger() = logger
}
