/*
 * Shares one logger, named ScreenshotUtil, as a static field for Java callers.
 */
package com.torvatec.connride.utils

import java.util.logging.Logger

object ScreenshotLogger {
    @JvmField
    val logger = Logger.getLogger("ScreenshotUtil")
}
