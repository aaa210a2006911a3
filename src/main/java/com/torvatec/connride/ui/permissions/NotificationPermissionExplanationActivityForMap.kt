/*
 * Passes the notification permission result for the map on to MapPermissionUtil, with no logic of
 * its own.
 */
package com.torvatec.connride.ui.permissions

import com.torvatec.connride.utils.MapPermissionUtil

class NotificationPermissionExplanationActivityForMap : NotificationPermissionExplanationActivity() {
    override fun onPermissionGiven() = MapPermissionUtil.onPermissionGiven()

    override fun onPermissionDenied() = MapPermissionUtil.onPermissionNotGiven()
}
