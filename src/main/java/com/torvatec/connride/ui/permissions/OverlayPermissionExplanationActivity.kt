/*
 * Shows an explanation screen for the overlay permission. When the view model's close callback
 * runs, it opens the system overlay settings for this app and closes itself. The message and view
 * model are built when the activity object is constructed, and onCreate only hands the view model
 * to the binding.
 */
package com.torvatec.connride.ui.permissions

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources

/**
 * This activity asks the user to grant us the SYSTEM_ALERT_WINDOW (overlay) permission.
 */
class OverlayPermissionExplanationActivity : BaseExplanationActivity() {

    /**
     * Q is API 29, so API 30 and up get the background message, while 29 and below get the plain
     * one.
     */
    private val explanationMessageRes = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) R.string.disclosure_overlay_background_explanation_message else R.string.disclosure_overlay_explanation_message

    private val explanation = PermissionExplanationViewModel(
        title = StringResources.getString(R.string.disclosure_overlay_explanation_title),
        showCloseButton = true,
        text2 = StringResources.getString(explanationMessageRes),
        icon = DrawableRes.notification_permission,
        buttonText = StringResources.getString(R.string.got_it),
        requiresAllTextShown = true,
        tintIcon = false
    ).apply { setCloseCallback { openOverlaySettings() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = explanation
    }

    /**
     * The "package:" URI points the settings screen at this app's own entry. finish() follows so
     * that leaving settings does not come back to this explanation.
     */
    private fun openOverlaySettings() {
        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)))
        finish()
    }
}
