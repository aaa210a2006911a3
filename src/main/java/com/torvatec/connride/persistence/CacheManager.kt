package com.torvatec.connride.persistence

import android.content.Context
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Clears the loose temporary files that earlier runs left in the app's cache directory. The folders
 * there (shared exports, imported trip pictures) are kept: their owners manage them.
 */
object CacheManager : KoinComponent {

    private val logger = Logger.getLogger("CacheManager")

    private val context: Context by inject()

    fun cleanUpCaches() {
        val files = context.cacheDir.listFiles { file -> file.isFile } ?: return
        files.forEach { if (!it.delete()) logger.warning("Unable to delete cache file ${it.name}") }
        logger.fine("Deleted ${files.size} cache files")
    }
}
