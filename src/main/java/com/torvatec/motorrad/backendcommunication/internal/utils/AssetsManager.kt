/*
 * Reads text files from the app's assets folder on the IO dispatcher, either by a direct path or
 * by a file name held in a string resource. Both resource methods delegate to readFromFile, so any
 * IOException while reading is logged and ends in an empty string rather than an exception.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import android.content.Context
import android.content.res.AssetManager
import androidx.annotation.StringRes
import java.io.BufferedReader
import java.io.IOException
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AssetsManager(private val manager: AssetManager, private val context: Context) {
    private val logger: Logger by lazyLogger("AssetsManager")

    /**
     * @param fileName is the path to the file starting below the assets folder
     * @return file contents as string. Returns an empty string if file could not be read.
     */
    suspend fun readFromFile(fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                // use closes the reader even when reading fails; only IOException is caught, so
                // other exceptions still reach the caller.
                manager.open(fileName).bufferedReader().use(BufferedReader::readText)
            } catch (e: IOException) {
                logger.severe("Could not open file from asset '$fileName': $e")
                ""
            }
        }
    }

    /**
     * Reads the file whose name is stored in a string resource and returns its contents
     *
     * @param resId is the id in string.xml
     * @return the content of the file proposed as resId
     */
    suspend fun readStringResource(
        @StringRes resId: Int
    ): String {
        return readFromFile(context.getString(resId))
    }

    /**
     * Reads the file whose name is stored in a formatted string resource and returns its contents
     *
     * @param resId is the id in string.xml of the filename with a parameter for the format
     * @param formatArg is the content replacing the parameter in the string resource
     * @return the content of the file proposed as resId
     */
    suspend fun readFormattedStringResource(
        @StringRes resId: Int,
        formatArg: String
    ): String {
        // The format argument fills the placeholder in the resource text, so a resource
        // "config_%s.json" with "de" reads the asset config_de.json.
        return readFromFile(fileName = context.getString(resId, formatArg))
    }

}
