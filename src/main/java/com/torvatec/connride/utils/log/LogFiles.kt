package com.torvatec.connride.utils.log

import android.content.Context
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Utility methods to access and create log files.
 */
object LogFiles {

    /**
     * Deletes all folders and files below the main log directory.
     */
    @JvmStatic fun deleteLogs(context: Context) {
        try {
            // This deletes the log directory itself as well. Any failure, such as missing external
            // storage, is swallowed.
            getLogDirectory(context).deleteRecursively()
        } catch (e: Exception) {
            // Intentionally empty
        }
    }

    /**
     * Ensures the specified subdirectory and its ancestors, if needed, below the log directory exists.
     * Note: this method throws [IOException], if the required directories cannot be created.
     *
     * @param context the application context.
     * @param name the name or relative path of the desired subdirectory.
     * @return the requested (sub)directory as [File].
     * @throws IOException if the directory cannot be created.
     */
    @JvmStatic fun ensureSubdirectory(context: Context,name: String): File {
        val subdirectory = File(getLogDirectory(context), name)
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        if (!subdirectory.isDirectory && !subdirectory.mkdirs()) {
            throw IOException("Could not create log directory: ${subdirectory.absolutePath}")
        }
        return subdirectory
    }

    /**
     * Creates a new file in the specified subdirectory of the main log directory. <br/>
     * Note that the actual file is not created yet.
     * @param context the required application context to find the application data directory
     * @param directory the subdirectory under the main log directory
     * @param filename the filename without the extension
     * @param ext the file extension without a dot
     * @return the requested file
     */
    @JvmStatic fun createLogFile(context: Context, directory: String, filename: String, ext: String): File {
        // The subdirectory is created here, but the returned file is not.
        val subdirectory = ensureSubdirectory(context, directory)
        return File(subdirectory, buildFileName(filename, ext))
    }

    /**
     * Creates from the provided filename and extension a common log file name with a timestamp.
     * @param filename the raw filename
     * @param ext the file name extension
     * @return the requested filename, including extension
     */
    @JvmStatic fun buildFileName(filename: String, ext: String): String {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. For
        // example, ("app", "txt") gives "app_yyyyMMdd_HHmmss.txt" in local time. Two calls within
        // one second give the same name.
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        return "${filename}_${format.format(Date())}.$ext"
    }

    /**
     * Returns the application main log directory on the external storage device.
     */
    @JvmStatic @Throws(IOException::class) fun getLogDirectory(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable.
        val dataDirectory = context.getExternalFilesDir(null)
        if (dataDirectory == null) {
            throw IOException("Could not get external files directory.")
        }

        return File(dataDirectory, "log")
            .also {
                // Requesting the directory also creates it, so callers always get an existing
                // directory or an IOException.
                if (!it.isDirectory && !it.mkdirs()) {
                    throw IOException("Could not create log directory: ${it.absolutePath}")
                }
            }
    }
}
