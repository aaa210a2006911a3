/*
 * Holds one shared logger for the route preview code in this package.
 */
package com.torvatec.connride.mona.ui.map.preview

import java.util.logging.Logger

object RoutePreviewLogs {
    val logger: Logger = Logger.getLogger("RoutePreviewOptionMenuScreen")
}
