/*
 * Holds the shared java.util.logging logger for the show-map menu.
 */
package com.torvatec.connride.mona.rhmi

import java.util.logging.Logger

object MonaShowMapMenuLog {
    val logger: Logger = Logger.getLogger("MonaShowMapMenu")
}
