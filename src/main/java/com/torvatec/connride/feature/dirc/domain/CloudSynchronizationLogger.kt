package com.torvatec.connride.feature.dirc.domain

import java.util.logging.Logger

/**
 * This object is used to log messages to the [Logger]
 *
 * @see Logger
 */
internal object CloudSynchronizationLogger {
    /**
     * Uses the use case's qualified class name, so renaming that class changes the logger.
     */
    val logger = Logger.getLogger(DircFeatureCloudSynchronizationUseCase::class.java.name)
}
