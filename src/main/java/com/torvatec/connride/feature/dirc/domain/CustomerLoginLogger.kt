package com.torvatec.connride.feature.dirc.domain

import java.util.logging.Logger

/**
 * This object is used to log messages to the [Logger]
 *
 * @see Logger
 */
internal object CustomerLoginLogger {
    /**
     * The logger name differs from this object's name, so log settings must target
     * "CustomerLoginUseCase".
     */
    val logger = Logger.getLogger("CustomerLoginUseCase")
}
