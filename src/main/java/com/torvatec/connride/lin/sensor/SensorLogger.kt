/*
 * Shared java.util.logging logger, named SensorListener, for the sensor package.
 */
package com.torvatec.connride.lin.sensor

import java.util.logging.Logger

object SensorLogger {
    val logger: Logger = Logger.getLogger("SensorListener")
}
