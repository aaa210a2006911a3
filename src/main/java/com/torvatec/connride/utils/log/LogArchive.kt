package com.torvatec.connride.utils.log

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlin.jvm.JvmStatic

class LogArchive : FileProvider() {
    companion object {
        @Throws(IOException::class)
        @JvmStatic fun getLogsDirectory(context: Context): File {
            val logsDirectory = File(context.externalCacheDir,"logs")
            if (!logsDirectory.isDirectory && !logsDirectory.mkdirs()) {
                throw IOException("Could not create logs directory: ${logsDirectory.absolutePath}")
            }

            return logsDirectory
        }

        /**
         * Creates the final file URI from the provider-specific string and the log filename. <br/>
         * The (file) path of [zipFile] has to fall within the defined cache directory of the provider in
         * the associated XML file (paths), else this method will throw an [IllegalArgumentException].
         */
        @JvmStatic
        fun getLogsUri(context: Context,zipFile: File): Uri =
            FileProvider.getUriForFile(context, "${context.packageName}.logs", zipFile)

        /**
         * This gives a name like "logs_yyyyMMdd_HHmmss.zip" in the logs directory. Only the
         * directory is created, not the file.
         */
        @Throws(IOException::class)
        @JvmStatic fun createZipFile(context: Context): File =
             File(getLogsDirectory(context), LogFiles.buildFileName("logs", "zip"))
    }
}
