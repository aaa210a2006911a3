/*
 * Formats java.util.logging records as one line each, holding the timestamp, the level's first
 * letter, the source file and line, the logger name, the message and any stack trace.
 */
package com.torvatec.connride.persistence

import androidx.annotation.Keep
import java.util.Date
import java.util.Locale
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

@Keep
class CustomLoggingFormatter : SimpleFormatter() {
    /**
     * Positional arguments are 1 date, 2 location, 3 level cut to one character (WARNING prints
     * [W]), 4 message, 5 exception text and 6 logger name.
     */
    private val pattern = "%1\$tF %1\$tT.%1\$tL [%3\$.1s] %2\$s | [%6\$s] %4\$s %5\$s%n"

    /**
     * Scans the stack at the moment of formatting for the first frame of callerName, so it finds a
     * line only while that class is still on this thread's stack, and otherwise returns null.
     */
    private fun getFileLineInfo(callerName: String): String? {
        val stackTrace = Throwable().stackTrace
        return stackTrace
            .firstOrNull { it.className == callerName }
            ?.let { "${it.fileName}:${it.lineNumber}" }
    }

    override fun format(record: LogRecord): String {
        val dateTime = Date(record.millis)
        val message = formatMessage(record)
        val exceptionMessage = if (record.thrown != null) {
            record.thrown.stackTraceToString()
        } else {
            ""
        }
        // Without a matching frame, the logger name takes the location slot.
        val location = record.sourceClassName?.let { getFileLineInfo(it) }

        return String.format(
            Locale.getDefault(),
            pattern,
            dateTime,
            location ?: record.loggerName,
            record.level.localizedName,
            message,
            exceptionMessage,
            record.loggerName
        )
    }
}
