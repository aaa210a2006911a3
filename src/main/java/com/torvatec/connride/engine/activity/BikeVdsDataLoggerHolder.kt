/*
 * Package-level java.util.logging logger registered under the name BikeVdsDataLogger.
 */
package com.torvatec.connride.engine.activity

import java.util.logging.Logger

val bikeVdsDataLogger: Logger = Logger.getLogger("BikeVdsDataLogger")
