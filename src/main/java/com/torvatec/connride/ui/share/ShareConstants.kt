package com.torvatec.connride.ui.share

import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * Must stay distinct from other request codes handled by the same activity so that results can be
 * told apart.
 */
val REQUEST_CODE_SHARE_LATER = 345

object ShareConstants {
    /** Request code of the app settings screen that SaveImageActivity opens when storage access was denied. */
    const val REQUEST_CODE_EXTERNAL_STORAGE = 346
}

/** Below Android Q a shared photo is saved to the gallery only with write access to external storage. */
internal fun createStoragePermissionRequest() = PermissionRequest(PermissionsUtil.Permission.WRITE_EXTERNAL_STORAGE)
