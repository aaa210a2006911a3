package com.torvatec.connride.feature.dirc.domain

import java.util.logging.Logger

/**
 * This object is used to log messages to the [Logger]
 *
 * @see Logger
 */
internal object AnotherClientErasedCloudDataLogger {
    /**
     * Named after the use case's qualified class name, so renaming that class renames the logger.
     */
    val logger = Logger.getLogger(DircFeatureAnotherClientErasedCloudDataUseCase::class.java.name)
}
