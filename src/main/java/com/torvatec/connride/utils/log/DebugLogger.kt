package com.torvatec.connride.utils.log

import java.util.logging.Logger
import kotlin.jvm.JvmStatic

/**
 * The developer's debug log: markers that the rider sets from the head unit's debug menu go to the
 * logger "DebugLogger", so the app's log handlers write them with the rest of the log.
 */
class DebugLogger private constructor() {

    private val logger: Logger = Logger.getLogger("DebugLogger")

    fun log(message: String) {
        logger.info(message)
    }

    companion object {
        private val instance = DebugLogger()

        @JvmStatic
        fun getInstance(): DebugLogger = instance
    }
}
