/*
 * Chooses a cache directory. It prefers the app's external cache dir when that dir is on mounted
 * storage that is not emulated, and otherwise falls back to the internal cache dir, logging the
 * fallback.
 */
package com.torvatec.connride.feature.dirc.utils

import android.os.Environment
import com.torvatec.connride.WelviTixApplication
import java.io.File

class CacheDirProvider {
    private val cacheDir: File = WelviTixApplication.getInstance().cacheDir

    private fun isUsableExternalStorage(file: File?): Boolean {
        try {
            if (file != null && !Environment.isExternalStorageEmulated(file) && Environment.getExternalStorageState(file) == Environment.MEDIA_MOUNTED) {
                return true
            }
        } catch (e: IllegalArgumentException) {
            CacheLogger.getLogger().warning("Volume not found: $e")
        }
        return false
    }

    /**
     * This is re-evaluated on every read, so the result follows storage being mounted or removed.
     */
    val cacheDirectory: File
        get() = WelviTixApplication.getInstance()
            .externalCacheDir?.takeIf { isUsableExternalStorage(it) } ?: cacheDir.also {
            CacheLogger.getLogger().info("external cache dir is not available")
        }
}
