/*
 * Shared logger under the "BikeLookup" name for lookup messages.
 */
package com.torvatec.connride.engine.icc

import java.util.logging.Logger

object LookupLogger {
    val logger: Logger = Logger.getLogger("BikeLookup")
}
