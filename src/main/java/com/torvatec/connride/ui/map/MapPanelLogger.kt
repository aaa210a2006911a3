/*
 * Exposes one shared java.util.logging Logger for the panel controller's trace messages.
 */
package com.torvatec.connride.ui.map

import java.util.logging.Logger

private val LOGGER: Logger = Logger.getLogger("MapPanelController")

object MapPanelLogger {
    val logger: Logger
        get() = LOGGER
}
