package com.torvatec.connride.ui.permissions

import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * Base Activity for explanation screens for single permissions.
 */
abstract class BasePermissionExplanationActivity: BaseExplanationActivity() {

    /**
     * The request for the permission that is explained by this screen.
     */
    abstract val permissionRequest: PermissionRequest

    abstract val deniedContent: PermissionExplanationViewModel

    abstract val rationaleContent: PermissionExplanationViewModel

    abstract val grantedContent: PermissionExplanationViewModel

    /**
     * Falls back to super only when the request did not consume the result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (!permissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs on every resume, so the screen reflects the current state after the system dialog or
     * app settings.
     */
    override fun onResume() {
        super.onResume()

        updateContent()
    }


    /**
     * If the permission is granted, only a resign request has anything to show; otherwise the
     * screen closes. A permanently denied permission can only be changed in app settings, so only
     * plain denial asks the system again.
     */
    private fun updateContent() {
        if (permissionRequest.isGranted) {
            if (isResignRequested) {
                binding.setViewModel(grantedContent.apply { setCloseCallback { openSettingsAndFinish() } })
            }
            else {
                finish()
            }
        } else {
            // The permission is not granted, choose the specific content to update.
            if (permissionRequest.isPermanentlyDenied) {
                binding.setViewModel(rationaleContent.apply { setCloseCallback { openSettingsAndFinish() } })
            }
            else {
                binding.setViewModel(deniedContent.apply { setCloseCallback { requestPermission() } })
            }
        }
    }

    /** Runs when the system grants the permission that this screen asked for. */
    protected open fun onPermissionGiven() {}

    /** Runs when the system denies it. */
    protected open fun onPermissionDenied() {}

    private fun openSettingsAndFinish() {
        PermissionsUtil.openAppSettings(this)
        finish()
    }

    private fun requestPermission() {
        // Taken before the request so the denial callback can measure how long the request took,
        // for example a denial after 120 ms opens settings.
        val requestTimeStamp = System.currentTimeMillis()
        permissionRequest.request(this, {
            // The permission was granted, therefore we can finish the current activity.
            onPermissionGiven()
            finish()
        }) { _, _ ->
            onPermissionDenied()
            val requestEndTimeStamp = System.currentTimeMillis()
            // A denial within 250 ms means no system dialog was shown, so the app settings are opened instead.
            if (requestEndTimeStamp - requestTimeStamp < 250L) {
                PermissionsUtil.openAppSettings(this)
            }
            finish()
        }
    }
}
