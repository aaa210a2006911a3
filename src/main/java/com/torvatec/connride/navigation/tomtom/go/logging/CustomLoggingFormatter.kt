/*
 * Formats each log record as one line holding the date, the time with milliseconds, the first
 * letter of the level, the source file and line, the logger name, the message and the top frame of
 * any thrown exception.
 */
package com.torvatec.connride.navigation.tomtom.go.logging

import androidx.annotation.Keep
import java.util.Date
import java.util.Locale
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

@Keep
class CustomLoggingFormatter :
    SimpleFormatter() {
    private val pattern = "%1\$tF %1\$tT.%1\$tL [%3\$.1s] %2\$s | [%6\$s] %4\$s %5\$s%n"

    private fun getFileLineInfo(callerName: String): String? {
        // Searches the current stack for the first frame of the record's source class, and returns
        // null when none matches, in which case format falls back to the logger name.
        return Throwable().stackTrace.firstOrNull { it.className == callerName }?.let {
            it.fileName + ":" + it.lineNumber
        }
    }

    override fun format(record: LogRecord): String {
        val date = Date(record.millis)
        val message = formatMessage(record)
        // Only the first frame of the exception is printed, or nothing when the record has none.
        val exceptionAsStringBuilder = record.thrown?.stackTrace?.firstOrNull()?.toString() ?: ""
        val fileLineInfo = record.sourceClassName?.let { getFileLineInfo(it) }
        return String.format(
            Locale.getDefault(),
            pattern,
            date,
            fileLineInfo ?: record.loggerName,
            record.level.localizedName,
            message,
            exceptionAsStringBuilder,
            record.loggerName,
        )
    }
}
