package com.torvatec.connride.navigation.view

import java.util.logging.Logger

/**
 * Logger for zoom controller.
 */
internal object MapZoomLogger {
    /**
     * Named after the controller so its entries group under that name.
     */
    val logger: Logger = Logger.getLogger("MapZoomController")
}
