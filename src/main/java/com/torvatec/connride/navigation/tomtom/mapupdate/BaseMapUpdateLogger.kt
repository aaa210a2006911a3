/*
 * Shares one java.util.logging logger, named BaseMapUpdateUtil, across base map update code.
 */
package com.torvatec.connride.navigation.tomtom.mapupdate

import java.util.logging.Logger

internal object BaseMapUpdateLogger {
    @JvmStatic
    val logger: Logger = Logger.getLogger("BaseMapUpdateUtil")
}
