/*
 * Shares one java.util.logging logger named "DircFeature" across the package.
 */
package com.torvatec.connride.feature.dirc

import java.util.logging.Logger

internal object DircLogger {
    val logger: Logger = Logger.getLogger("DircFeature")
}
