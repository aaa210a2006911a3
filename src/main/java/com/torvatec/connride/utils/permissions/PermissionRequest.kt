/*
 * Handles one runtime permission for an activity or a fragment. request passes straight to the
 * granted callback if the permission is already held. It may also hand off to a rationale
 * callback. Otherwise it stores the granted and denied callbacks and asks the platform, using this
 * instance's request code. The host forwards its onRequestPermissionsResult here. That step
 * ignores other codes, finds the permission in the result, updates the permanently-denied flag and
 * fires the stored callback.
 */
package com.torvatec.connride.utils.permissions

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.logFinest

/**
 * Each instance takes its request code once, at construction, from the shared counter. Starting
 * from 0, the codes run 1, 2, up to 65534 and then 0, so instances built 65535 apart share a code.
 */
class PermissionRequest(val permission: PermissionsUtil.Permission) {

    /**
     * Reads the permission's state again on every access. Nothing is cached here.
     */
    val isGranted: Boolean
        get() = permission.isGranted()

    val isPermanentlyDenied: Boolean
        get() = permission.isPermanentlyDenied()

    // Next request code, wrapping around before 65535
    private val requestCode = requestCodeCounter.updateAndGet { (it + 1) % 65535 }

    /**
     * Set only when a request is sent to the platform, and called by handleRequestResult. A later
     * platform request overwrites both fields.
     */
    private var grantedCallback: ((PermissionRequest) -> Unit)? = null
    private var deniedCallback: ((PermissionRequest, shouldShowRationale: Boolean) -> Unit)? = null

    /**
     * Returns false only when the code is not this instance's. A matching code gives true even if
     * the interaction was canceled or the permission is missing from the result.
     */
    fun onRequestPermissionsResult(
        activity: AppCompatActivity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return handleRequestResult(
            target = PermissionTarget.ActivityTarget(activity),
            receivedCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    fun onRequestPermissionsResult(
        fragment: Fragment,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return handleRequestResult(
            target = PermissionTarget.FragmentTarget(fragment),
            receivedCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    /**
     * Without a rationale callback, the rationale check is skipped and the permission is requested
     * directly.
     */
    fun request(
        activity: AppCompatActivity,
        granted: ((PermissionRequest) -> Unit)? = null,
        rationale: ((PermissionRequest) -> Unit)? = null,
        denied: ((PermissionRequest, shouldShowRationale: Boolean) -> Unit)? = null
    ) {
        requestInternal(
            target = PermissionTarget.ActivityTarget(activity),
            granted = granted,
            rationale = rationale,
            denied = denied
        )
    }

    fun request(
        fragment: Fragment,
        granted: ((PermissionRequest) -> Unit)? = null,
        rationale: ((PermissionRequest) -> Unit)? = null,
        denied: ((PermissionRequest, shouldShowRationale: Boolean) -> Unit)? = null
    ) {
        requestInternal(
            target = PermissionTarget.FragmentTarget(fragment),
            granted = granted,
            rationale = rationale,
            denied = denied
        )
    }

    /** Callers' form: onDenied gets shouldShowRationale; onResult takes an outcome that has no callback of its own. */
    fun request(
        activity: AppCompatActivity,
        onGranted: (PermissionRequest) -> Unit,
        onDenied: ((PermissionRequest, Boolean) -> Unit)? = null,
        onResult: ((PermissionRequest, Boolean) -> Unit)? = null
    ): Unit = request(activity, granted = onGranted, denied = outcome(onDenied, onResult))

    /**
     * These overloads pass no rationale, so they never take the rationale branch of
     * requestInternal.
     */
    fun request(
        fragment: Fragment,
        onGranted: (PermissionRequest) -> Unit,
        onDenied: ((PermissionRequest, Boolean) -> Unit)? = null,
        onResult: ((PermissionRequest, Boolean) -> Unit)? = null
    ): Unit = request(fragment, granted = onGranted, denied = outcome(onDenied, onResult))

    /**
     * Uses onDenied when it is given. Otherwise it wraps onResult so that a denial calls it with
     * false, dropping shouldShowRationale. With both null, the denial does nothing.
     */
    private fun outcome(onDenied: ((PermissionRequest, Boolean) -> Unit)?, onResult: ((PermissionRequest, Boolean) -> Unit)?): (PermissionRequest, Boolean) -> Unit =
        onDenied ?: { request: PermissionRequest, _: Boolean -> onResult?.invoke(request, false) }

    private fun handleRequestResult(
        target: PermissionTarget,
        receivedCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        if (receivedCode != requestCode) {
            LOGGER.logFinest(null) { "Not my requestCode. Got $receivedCode, expected $requestCode" }
            return false
        }

        // An empty array means the interaction was canceled. No callback fires and the flag stays
        // unchanged, yet true is still returned.
        if (permissions.isNotEmpty()) {
            // Check if permission was granted by user
            val index = permissions.indexOf(permission.permissionString)
            if (index >= 0) {
                // grantResults is read at the same index, because the platform pairs the two
                // arrays by position.
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    LOGGER.fine("Permission '$permission' granted")
                    permission.setPermanentlyDenied(false)
                    grantedCallback?.invoke(this)
                } else {
                    val shouldShowRationale = shouldShowRationale(target)
                    LOGGER.fine("Permission '$permission' denied, shouldShowRationale=$shouldShowRationale")
                    // After a denial, shouldShowRationale=false sets the permanently-denied flag
                    // to true, and true clears it.
                    permission.setPermanentlyDenied(!shouldShowRationale)
                    deniedCallback?.invoke(this, shouldShowRationale)
                }
            } else {
                LOGGER.fine("Requested permission '$permission' not in result")
            }
        }
        // else = permission request canceled

        return true
    }

    private fun requestInternal(
        target: PermissionTarget,
        granted: ((PermissionRequest) -> Unit)?,
        rationale: ((PermissionRequest) -> Unit)?,
        denied: ((PermissionRequest, shouldShowRationale: Boolean) -> Unit)?
    ) {
        when {
            // When already granted, granted runs at once, the stored callbacks stay as they were
            // and no platform result follows.
            permission.isGranted() -> {
                LOGGER.fine("Permission '$permission' already granted")
                granted?.invoke(this)
            }
            // The rationale callback runs instead of asking. No platform request is made and no
            // callbacks are stored.
            rationale != null && shouldShowRationale(target) -> {
                rationale.invoke(this)
            }
            else -> {
                LOGGER.fine("Requesting permission '$permission'")
                // The callbacks are stored before asking, so handleRequestResult finds them when
                // the result comes back.
                grantedCallback = granted
                deniedCallback = denied
                requestFromTarget(target)
            }
        }
    }

    /**
     * Asks for this single permission under this instance's request code.
     */
    private fun requestFromTarget(target: PermissionTarget) {
        when(target) {
            is PermissionTarget.ActivityTarget -> target.activity.requestPermissions(arrayOf(permission.permissionString), requestCode)
            is PermissionTarget.FragmentTarget -> target.fragment.requestPermissions(arrayOf(permission.permissionString), requestCode)
        }
    }

    private fun shouldShowRationale(target: PermissionTarget): Boolean {
        return when(target) {
            is PermissionTarget.ActivityTarget -> target.activity.shouldShowRequestPermissionRationale(permission.permissionString)
            is PermissionTarget.FragmentTarget -> target.fragment.shouldShowRequestPermissionRationale(permission.permissionString)
        }
    }

}
