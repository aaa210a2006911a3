package com.torvatec.connride.feature

import java.util.logging.Logger

/** Logger for this package. */
val logger: Logger = Logger.getLogger("Features")

object FeatureLogger {
    fun getLogger() = logger
}
