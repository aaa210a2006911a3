/*
 * The map's side of the notification permission, declared nowhere: written from its callers, the
 * map's notification explanation (NotificationPermissionExplanationActivityForMap), which hands it
 * the rider's answer, and the cradle ride preview's MissingMapsChecker, which has it download the
 * missing maps the rider accepted. Nothing of the built map waits for the answer, so it is logged.
 */
package com.torvatec.connride.utils

import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.service.MapLoaderService
import java.util.logging.Logger

object MapPermissionUtil {

    private val logger = Logger.getLogger("MapPermissionUtil")

    fun onPermissionGiven() {
        logger.info("Notifications allowed for the map")
    }

    fun onPermissionNotGiven() {
        logger.info("Notifications not allowed for the map")
    }

    /** The missing maps the rider accepted (in the cradle's preview menu) are downloaded. */
    fun showMissingMapsDialog(regions: List<MapRegion>) {
        regions.forEach { MapLoaderService.startDownload(it) }
    }
}
