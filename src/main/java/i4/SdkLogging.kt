package i4

import android.content.Context
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/** Where the navigation library's log files lie. */
object SdkLogging {
    @Volatile
    var logDirectory: File? = null
        private set

    fun setLogDirectory(directory: File) {
        directory.mkdirs()
        logDirectory = directory
    }

    fun getLogDirectory(context: Context): File = File(context.filesDir, "sdk_logs")

    fun getLogFile(context: Context): File = File(getLogDirectory(context), "navigation_sdk.log")
}

/**
 * Writes log records to [fileForTextFormat], rotating at [fileSizeLimit] bytes; files older than
 * [daysToKeep] days in its folder are deleted when it opens.
 */
class LogFileHandler(
    fileForTextFormat: File,
    fileSizeLimit: Int,
    daysToKeep: Int,
    append: Boolean
) : Handler() {
    private val handler: FileHandler

    init {
        fileForTextFormat.parentFile?.let { folder ->
            folder.mkdirs()
            val oldest = System.currentTimeMillis() - daysToKeep * 24L * 3600 * 1000
            folder.listFiles()?.filter { it.lastModified() < oldest }?.forEach { it.delete() }
        }
        handler = FileHandler(fileForTextFormat.absolutePath, fileSizeLimit, 1, append)
    }

    override fun publish(record: LogRecord) {
        handler.formatter = formatter ?: handler.formatter
        handler.publish(record)
    }

    override fun flush() = handler.flush()

    override fun close() = handler.close()
}

/** Hands the navigation library's records to the file; debug records only when debug logging is on. */
class SdkLogHandler(private val fileHandler: Handler, private val debugLoggingEnabled: Boolean) : Handler() {
    override fun publish(record: LogRecord) {
        if (debugLoggingEnabled || record.level.intValue() >= Level.INFO.intValue()) fileHandler.publish(record)
    }

    override fun flush() = fileHandler.flush()

    override fun close() = fileHandler.close()
}
