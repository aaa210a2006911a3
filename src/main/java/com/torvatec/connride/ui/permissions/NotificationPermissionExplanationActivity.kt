/*
 * The explanation of the notification permission, which Android asks for from version 13 (API 33)
 * on, shared by the map's and the cloud sync's screens; each hands the system's answer on through
 * onPermissionGiven/onPermissionDenied.
 */
package com.torvatec.connride.ui.permissions

import com.torvatec.connride.DircFeatureLog
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

abstract class NotificationPermissionExplanationActivity : BasePermissionExplanationActivity() {

    override val permissionRequest = PermissionRequest(PermissionsUtil.Permission.NOTIFICATIONS)

    /** Asks the system; the base class attaches the request as the button's callback. */
    override val deniedContent = PermissionExplanationViewModel(
        title = StringResources.getString(R.string.notification_permission_title),
        text2 = StringResources.getString(R.string.notification_permission_description),
        icon = DrawableRes.notification_permission,
        buttonText = StringResources.getString(DircFeatureLog.explanation_request_button)
    )

    /** Permanently denied, or a resign: the button opens the app's settings. */
    override val rationaleContent = deniedContent.copy(
        text1 = StringResources.getString(R.string.notification_permission_description),
        text2 = StringResources.getString(R.string.notification_permission_denied_description),
        buttonText = StringResources.getString(DircFeatureLog.explanation_settings_button)
    )

    override val grantedContent = rationaleContent
}
