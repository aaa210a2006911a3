/*
 * A runtime permission request for several permissions asked for together (the connection's
 * explanation screens ask for Bluetooth scan, connect and nearby Wi-Fi in one system dialog),
 * declared nowhere: written from those screens. The single-permission request the other
 * explanation screens use is com.torvatec.connride.utils.permissions.PermissionRequest.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import com.torvatec.connride.utils.PermissionsUtil

class PermissionRequest(vararg val permissions: PermissionsUtil.Permission) {

    /** The code the system hands back with the result, to match it with this request. */
    private val requestCode = REQUEST_CODE_BASE + (permissions.sumOf { it.ordinal + 1 } % 256)

    private var resultCallback: ((Boolean) -> Unit)? = null

    /** True when every permission of the request is granted. */
    fun accepted(): Boolean = permissions.all { it.isGranted() }

    /**
     * True when a permission that is not granted may not be asked for again: the system dialog
     * would not show, so only the app's settings can change it.
     */
    val isPermanentlyDenied: Boolean
        get() = permissions.any { !it.isGranted() && it.isPermanentlyDenied() }

    /** Asks the system for the permissions not yet granted; [onResult] gets whether all are granted. */
    fun request(activity: Activity, onResult: (Boolean) -> Unit) {
        if (accepted()) {
            onResult(true)
            return
        }
        resultCallback = onResult
        activity.requestPermissions(permissions.map { it.permissionString }.toTypedArray(), requestCode)
    }

    /**
     * Takes the system's answer to [request]; false when it answers another request. A denial
     * whose rationale the system no longer shows is remembered as permanent.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode != this.requestCode) return false
        permissions.forEachIndexed { index, permission ->
            val granted = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            PermissionsUtil.setPermanentlyDenied(permission, !granted && !activity.shouldShowRequestPermissionRationale(permission))
        }
        val callback = resultCallback
        resultCallback = null
        callback?.invoke(accepted())
        return true
    }

    private companion object {
        const val REQUEST_CODE_BASE = 0x7100
    }
}
