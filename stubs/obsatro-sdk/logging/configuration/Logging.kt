// Stand-in for the navigation SDK's logging configuration (com.obsatro.sdk.logging.configuration):
// the SDK's log records go to the configured java.util.logging handler at the configured level.
package com.obsatro.sdk.logging.configuration

import com.obsatro.sdk.logging.common.LogLevel
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.Logger

data class LogConfiguration(val handler: Handler?, val logLevel: LogLevel = LogLevel.INFO)

object LoggingConfigurator {
    val logger: Logger = Logger.getLogger("com.obsatro.sdk")

    fun configure(configuration: LogConfiguration) {
        logger.handlers.forEach { logger.removeHandler(it) }
        configuration.handler?.let { logger.addHandler(it) }
        logger.level = if (configuration.handler == null) Level.OFF else configuration.logLevel.level
    }
}
