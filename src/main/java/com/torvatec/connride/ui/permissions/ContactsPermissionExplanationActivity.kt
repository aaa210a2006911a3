/*
 * Supplies the contacts screen's three view models and a contacts PermissionRequest to
 * BasePermissionExplanationActivity. That class chooses among them on each resume and attaches
 * their close callbacks.
 */
package com.torvatec.connride.ui.permissions

import com.torvatec.connride.DircFeatureLog
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * Particular Activity for Contacts Permission explanation screen.
 */
class ContactsPermissionExplanationActivity : BasePermissionExplanationActivity() {

    override val deniedContent: PermissionExplanationViewModel = PermissionExplanationViewModel(
        // title
        StringResources.getString(DircFeatureLog.contacts_permission_title),
        // shouldVibrate Flag
        true,
        // topIconTitle
        null,
        // bottomTitle
        StringResources.getString(DircFeatureLog.contacts_permission_description),
        // icon
        DrawableRes.contacts_permission_icon,
        // buttonCaption
        null,
        // shallVibrateCheckBox
        false,
        // vibrationFeedback
        StringResources.getString(DircFeatureLog.explanation_request_button),
        // autoClose
        true
    )

    /**
     * A copy of deniedContent that keeps its other fields but swaps the texts and button caption
     * for the settings variant, which is shown once the permission is permanently denied.
     */
    override val rationaleContent = deniedContent.copy(text1 = StringResources.getString(DircFeatureLog.contacts_permission_description), text2 = StringResources.getString(DircFeatureLog.contacts_permission_denied_description), iconSubtext = StringResources.getString(DircFeatureLog.contacts_permission_title), buttonText = StringResources.getString(DircFeatureLog.explanation_settings_button))

    /**
     * This is the same object as rationaleContent, so the granted and rationale states look alike.
     * The base class sets the same settings-and-finish callback on it in both cases.
     */
    override val grantedContent = rationaleContent

    override val permissionRequest = PermissionRequest(
        PermissionsUtil.Permission.CONTACTS
    )
}
