/*
 * Loads an asset as a single text string off the main thread, switching to the IO dispatcher for
 * the blocking read.
 */
package com.torvatec.connride.utils

import android.content.Context
import android.content.res.AssetManager
import com.torvatec.connride.utils.extensions.loggerFor
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Utility class to read assets' content from '/assets' folder.
 */
class AssetsManager(private val manager: AssetManager, private val context: Context) {

    private val logger by loggerFor("AssetsManager")

    suspend fun readFromFile(fileName: String): String = withContext(Dispatchers.IO) {
        var data = ""

        try {
            data = manager.open(fileName).bufferedReader().use {
                it.readText()
            }
        } catch (exception: IOException) {
            logger.severe("Could not open asset '$fileName': $exception")
        }

        // An IOException is logged and swallowed, so a missing or unreadable asset yields the
        // initial empty string instead of throwing.
        data
    }
}
