/*
 * The map's side of the notification permission, declared nowhere: written from its caller, the
 * map's notification explanation (NotificationPermissionExplanationActivityForMap), which hands it
 * the rider's answer. Nothing of the built map waits for that answer (its other caller, the
 * kept-out MissingMapsChecker, would have it show the missing-maps dialog), so the answer is logged.
 */
package com.torvatec.connride.utils

import java.util.logging.Logger

object MapPermissionUtil {

    private val logger = Logger.getLogger("MapPermissionUtil")

    fun onPermissionGiven() {
        logger.info("Notifications allowed for the map")
    }

    fun onPermissionNotGiven() {
        logger.info("Notifications not allowed for the map")
    }
}
