/*
 * Shows the Bluetooth permission explanation screen and starts the connection service when the
 * screen is destroyed with the permission accepted. The three view configs build on each other:
 * the dialog config copies the explanation config, and the result config reuses the dialog config.
 * The init block picks the permissions to request from the running API level. onDestroy lets the
 * base class finish first, then reads that request.
 */
package com.torvatec.connride.ui.permissions

import android.content.Intent
import android.os.Build
import permission.PermissionRequest
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.StringResources
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.service.IccConnectionEventReceiver
import com.torvatec.connride.service.IccConnectionService
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.foundation.resources.ResourceStrings

class BluetoothPermissionExplanationActivity : BaseConnectionPermissionActivity() {

    /**
     * Assigned in init, not at declaration, because the set of permissions depends on the API
     * level.
     */
    override lateinit var permissionRequest: PermissionRequest

    override val explanationConfig = BaseViewModel(
        title = ResourceStrings.getString(StringResources.BLUETOOTH_TITLE),
        centerTitle = true,
        message = ResourceStrings.getString(StringResources.BLUETOOTH_MESSAGE),
        icon = AppDrawables.BLUETOOTH_ICON,
        subtext = ResourceStrings.getString(StringResources.EXPLANATION_SUBTEXT),
        skipButtonVisible = true
    )

    /**
     * In this copy, message holds the button label and subtext holds the cancel label. The icon,
     * centered title and skip button come unchanged from the explanation config.
     */
    override val dialogConfig = explanationConfig.copy(
        dialogMessage = ResourceStrings.getString(StringResources.BLUETOOTH_MESSAGE),
        message = ResourceStrings.getString(StringResources.BLUETOOTH_BUTTON),
        dialogTitle = ResourceStrings.getString(StringResources.BLUETOOTH_TITLE),
        subtext = ResourceStrings.getString(StringResources.DIALOG_CANCEL)
    )

    override val resultConfig = dialogConfig

    init {
        // Below API 31 no runtime Bluetooth permissions exist, so the request stays unset
        when {
            // This branch is checked before the S branch because SDK 33 and later also pass the S
            // test. For example, SDK 34 requests three permissions and SDK 31 requests two.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> permissionRequest = PermissionRequest(
                PermissionsUtil.Permission.BLUETOOTH_SCAN,
                PermissionsUtil.Permission.BLUETOOTH_CONNECT,
                PermissionsUtil.Permission.NEARBY_WIFI
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> permissionRequest = PermissionRequest(
                PermissionsUtil.Permission.BLUETOOTH_SCAN,
                PermissionsUtil.Permission.BLUETOOTH_CONNECT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service starts only when the request was set and both conditions hold. The trailing
        // block starts it as a foreground service only while the app is in the background.
        if (::permissionRequest.isInitialized && permissionRequest.accepted() &&
            IccConnectionEventReceiver.isConnectionAllowed()
        ) {
            // Start IccConnectionService once the permission has been given
            IccConnectionService.startService(this, Intent()) { AppInfo.isBackground() }
        }
    }

}
