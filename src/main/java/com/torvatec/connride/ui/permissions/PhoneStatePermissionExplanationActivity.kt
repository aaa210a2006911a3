/*
 * Shows the phone state permission explanation screen and may start the connection service when
 * the screen is destroyed. It requests only READ_PHONE_STATE, on every API level. Its dialog and
 * result configs are built from the explanation config in the same way as on the Bluetooth screen.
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

class PhoneStatePermissionExplanationActivity : BaseConnectionPermissionActivity() {

    override val permissionRequest = PermissionRequest(PermissionsUtil.Permission.READ_PHONE_STATE)

    override val explanationConfig = BaseViewModel(
        title = ResourceStrings.getString(StringResources.PHONE_STATE_TITLE),
        centerTitle = true,
        message = ResourceStrings.getString(StringResources.PHONE_STATE_MESSAGE),
        icon = AppDrawables.PHONE_STATE_ICON,
        subtext = ResourceStrings.getString(StringResources.EXPLANATION_SUBTEXT),
        skipButtonVisible = true
    )

    /**
     * In this copy, message holds the button label and subtext holds the cancel label.
     */
    override val dialogConfig = explanationConfig.copy(
        dialogMessage = ResourceStrings.getString(StringResources.PHONE_STATE_MESSAGE),
        message = ResourceStrings.getString(StringResources.PHONE_STATE_BUTTON),
        dialogTitle = ResourceStrings.getString(StringResources.PHONE_STATE_TITLE),
        subtext = ResourceStrings.getString(StringResources.DIALOG_CANCEL)
    )

    override val resultConfig = dialogConfig

    override fun onDestroy() {
        super.onDestroy()
        // All four conditions must hold. On API 30 the service never starts from here. On API 31,
        // granting phone state alone is not enough unless every required permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissionRequest.accepted() && PermissionsUtil.hasRequiredPermissions() && IccConnectionEventReceiver.isConnectionAllowed()) {
            // Start IccConnectionService once the permission has been given
            IccConnectionService.startService(this, Intent()) { AppInfo.isBackground() }
        }
    }

}
