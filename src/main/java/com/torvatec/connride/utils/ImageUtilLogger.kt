/*
 * Holds the java.util.logging logger named "ImageUtil" for image saving.
 */
package com.torvatec.connride.utils

import java.util.logging.Logger

internal object ImageUtilLogger {
    private val LOGGER: Logger = Logger.getLogger("ImageUtil")

    val logger get() = LOGGER
}
