package com.torvatec.connride.engine.icc

import java.util.logging.Logger

/** The logger that [BikeLookup] writes its lookups and assignments to. */
object LookupLogger {
    val logger: Logger = Logger.getLogger("BikeLookup")
}
