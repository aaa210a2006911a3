/*
 * Holds one shared java.util.logging logger named LinService.
 */
package com.torvatec.connride.lin.service

import java.util.logging.Logger

object LinServiceLogger {
    val logger: Logger = Logger.getLogger("LinService")
}
