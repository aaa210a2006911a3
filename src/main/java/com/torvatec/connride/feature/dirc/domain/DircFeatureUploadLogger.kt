package com.torvatec.connride.feature.dirc.domain

import java.util.logging.Logger

/**
 * This object is used to log messages to the [Logger]
 *
 * @see Logger
 */
internal object DircFeatureUploadLogger {
    /**
     * Log configuration must use the name "DircFeatureUploadUseCase", not this object's name.
     */
    val logger = Logger.getLogger("DircFeatureUploadUseCase")
}
