package com.torvatec.connride.feature.dirc.domain

import java.util.logging.Logger

/**
 * This object is used to log messages to the [Logger]
 *
 * @see Logger
 */
internal object DircFeatureUserHandlingLogger {
    /**
     * Log configuration must use the name "DircFeatureUserHandlingUseCase", not this object's
     * name.
     */
    val logger = Logger.getLogger("DircFeatureUserHandlingUseCase")
}
