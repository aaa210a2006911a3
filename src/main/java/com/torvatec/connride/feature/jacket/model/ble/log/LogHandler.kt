package com.torvatec.connride.feature.jacket.model.ble.log

import java.util.logging.Logger

/** Writes the jacket's log messages (text, one message a notification) to the app log. */
class LogHandler {
    private val logger = Logger.getLogger("JacketLog")

    fun process(message: ByteArray) {
        logger.info("JACKET: ${String(message, Charsets.UTF_8).trimEnd('\u0000')}")
    }
}
