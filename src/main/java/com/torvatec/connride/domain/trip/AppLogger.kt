/*
 * Holds one shared java.util.logging logger that trip export failures are written to.
 */
package com.torvatec.connride.domain.trip

import java.util.logging.Logger

internal object AppLogger {
    val logger = Logger.getLogger("ShareTripUseCase")
}
