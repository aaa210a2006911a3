/*
 * Walks the user through foreground location access and then, unless the caller opts out,
 * background location access as a second step. Each onResume recomputes the state. When the needed
 * access is present, the screen finishes, or it shows the settings content if a resign was
 * requested. Otherwise it shows either the request content, wired to the next missing request, or,
 * after a permanent denial, content that opens app settings. Permission results are routed to
 * whichever of the two PermissionRequest objects claims them.
 */
package com.torvatec.connride.ui.permissions

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torvatec.connride.DircFeatureLog
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * Particular Activity for Location Permission explanation screen.
 */
class LocationPermissionExplanationActivity : BaseExplanationActivity() {

    private val baseContent = PermissionExplanationViewModel(
        // title
        StringResources.getString(DircFeatureLog.location_permission_title),
        // shouldVibrate Flag
        true,
        // topIconTitle
        null,
        // bottomTitle
        null,
        // icon
        DrawableRes.location_permission_icon,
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
     * Below Android R the legacy hint is appended to the description; from R on, the other hint is
     * used.
     */
    private val deniedContent = baseContent.copy(
        text2 = StringResources.getString(DircFeatureLog.location_permission_description) + " " + if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            StringResources.getString(DircFeatureLog.location_permission_hint_legacy)
        } else {
            StringResources.getString(DircFeatureLog.location_permission_hint)
        })

    /**
     * This is the settings variant, and it is also used for resign. Its callback logs the click,
     * opens app settings and finishes.
     */
    private val permanentDeniedContent = baseContent.copy(
        text1 = StringResources.getString(DircFeatureLog.location_permission_description),
        text2 = StringResources.getString(DircFeatureLog.location_permission_hint),
        iconSubtext = StringResources.getString(DircFeatureLog.location_permission_title),
        buttonText = StringResources.getString(DircFeatureLog.explanation_settings_button)
    ).apply {
        setCloseCallback {
            AnalyticsMessage.trackLocationSettingsClicked()
            PermissionsUtil.openAppSettings(this@LocationPermissionExplanationActivity)
            finish()
        }
    }

    private val resignContent = permanentDeniedContent

    private val locationRequest = PermissionRequest(PermissionsUtil.Permission.LOCATION)

    private val backgroundRequest = PermissionRequest(PermissionsUtil.Permission.BACKGROUND_LOCATION)

    /**
     * Defaults to true. onCreate replaces it with the caller's extra, which also gives true when
     * the extra is missing.
     */
    private var requireBackground = true

    private fun requestLocation() {
        locationRequest.request(this, {
            // After foreground access is granted, the background request follows straight away
            // only when it is still needed. A denial at either step just finishes the screen.
            if (!backgroundRequest.isGranted && requireBackground) {
                requestBackgroundLocation()
            } else {
                finish()
            }
        }) { _, _ ->
            finish()
        }
    }

    private fun requestBackgroundLocation() {
        // Below Android Q no request is made and the screen stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundRequest.request(this, {
                finish()
            }) { _, _ ->
                finish()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        AnalyticsMessage.trackLocationAccessCancelled()

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireBackground = intent.getBooleanExtra(EXTRA_REQUIRE_BACKGROUND_PERMISSION, true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The background request only sees results that the location request did not claim.
        if (!locationRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            backgroundRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        updateContent()
    }

    private fun updateContent() {
        // For example, with requireBackground false, a granted foreground permission is enough.
        // With it true, only background access counts as done.
        if (backgroundRequest.isGranted || (!requireBackground && locationRequest.isGranted)) {
            if (isResignRequested) {
                binding.setViewModel(resignContent)
            }
            else {
                finish()
            }
        } else {
            if (locationRequest.isGranted) {
                // Access for Location is granted but background access is not,
                // so we reuse the existing content but just update the click listener.
                binding.setViewModel(if (backgroundRequest.isPermanentlyDenied) permanentDeniedContent else deniedContent.apply { setCloseCallback { requestBackgroundLocation() } })
            }
            else {
                // Access for Location is not granted, choose the specific content to update.
                binding.setViewModel(if (locationRequest.isPermanentlyDenied) permanentDeniedContent else deniedContent.apply { setCloseCallback { requestLocation() } })
            }
        }
    }

    companion object {
        private const val EXTRA_REQUIRE_BACKGROUND_PERMISSION = "extra_require_background_permission"

        fun startFromFragment(fragment: Fragment, requestCode: Int, requireBackground: Boolean) {
            // If the fragment is not attached to a context, nothing is started. Otherwise the
            // result goes back to the fragment under requestCode.
            fragment.context?.let {
                fragment.startActivityForResult(Intent(it, LocationPermissionExplanationActivity::class.java).putExtra(EXTRA_REQUIRE_BACKGROUND_PERMISSION, requireBackground), requestCode)
            }
        }
    }
}
