package com.torvatec.connride.lin.serial

import java.util.logging.Logger

/**
 * Shared by the serial package and named after the serial connection.
 */
val logger: Logger = Logger.getLogger("LinSerialConnection")

/**
 * The candidate serial device paths.
 */
val PORTS: List<String> = listOf("/dev/ttysWK0", "/dev/ttyS1", "/dev/ttyMT0")
