/*
 * Provides the shared java.util.logging logger, named BikeData, for bike data.
 */
package com.torvatec.connride.lin

import java.util.logging.Logger

object BikeDataLogger {
    val logger: Logger = Logger.getLogger("BikeData")
}
