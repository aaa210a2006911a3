/*
 * Describes the photo access permission screen by pairing a READ_EXTERNAL_STORAGE request with
 * three content states. The denied state shows the first screen. The rationale state shows a copy
 * of it with denied wording, and the granted state reuses that same copied instance. Property
 * initializers run top to bottom, so each explanation can only read the ones declared above it.
 */
package com.torvatec.connride.ui.permissions

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * This activity asks the user to allow us to access photos from the media store.
 */
class PhotoPermissionExplanationActivity : BasePermissionExplanationActivity() {

    private val storagePermissionRequest = PermissionRequest(PermissionsUtil.Permission.READ_EXTERNAL_STORAGE)

    /**
     * Returns the one request built at construction, so every read sees the same object.
     */
    override val permissionRequest get() = storagePermissionRequest

    private val firstExplanation = PermissionExplanationViewModel(
        title = StringResources.getString(R.string.disclosure_storage_explanation_title),
        showCloseButton = true,
        text2 = StringResources.getString(R.string.disclosure_storage_explanation_message),
        icon = DrawableRes.event_picture_permission_1,
        buttonText = StringResources.getString(R.string.allow_access),
        requiresAllTextShown = true
    )

    /**
     * Reads deniedContent during construction, so firstExplanation must stay declared above;
     * otherwise copy() runs on a null value.
     */
    private val secondExplanation = deniedContent.copy(
        text1 = StringResources.getString(R.string.disclosure_storage_explanation_message),
        text2 = StringResources.getString(R.string.disclosure_storage_denied_message),
        iconSubtext = StringResources.getString(R.string.disclosure_storage_explanation_title),
        buttonText = StringResources.getString(R.string.got_it)
    )

    /**
     * Resolves through rationaleContent to secondExplanation, which is already set because it is
     * declared above. If this line were moved above it, the value would be null.
     */
    private val thirdExplanation = rationaleContent

    override val deniedContent get() = firstExplanation

    override val rationaleContent get() = secondExplanation

    override val grantedContent get() = thirdExplanation
}
