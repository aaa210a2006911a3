/*
 * Passes the notification permission result for cloud sync on to CloudSyncPermissionUtil.
 */
package com.torvatec.connride.ui.permissions

import com.torvatec.connride.utils.CloudSyncPermissionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NotificationPermissionExplanationActivityForCloudSync : NotificationPermissionExplanationActivity() {
    override fun onPermissionGiven() {
        // Runs on the IO dispatcher inside a new MainScope that is not tied to this activity, so
        // the work can outlive the activity.
        MainScope().launch(Dispatchers.IO) {
            CloudSyncPermissionUtil.onPermissionGiven()
        }
    }

    override fun onPermissionDenied() {
        CloudSyncPermissionUtil.onPermissionNotGiven()
    }
}
