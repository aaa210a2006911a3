/*
 * Provides the java.util.logging logger that ImageResolver reports its failures through.
 */
package com.torvatec.connride.ui.widget

import java.util.logging.Logger

object ImageResolverLog {
    val logger = Logger.getLogger("ImageResolver")
}
