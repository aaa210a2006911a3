package com.torvatec.connride.engine.icc

import java.util.logging.Logger

/**
 * Shared logger for the bike lookup, under the "BikeLookup" name.
 */
object LookupLogger {
    val logger: Logger = Logger.getLogger("BikeLookup")
}
