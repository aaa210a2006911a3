package com.torvatec.connride.utils.log

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * The handler that the app's logging configuration names: it writes each java.util.logging record
 * to the Android log, tagged with the logger's name, at the matching priority.
 */
class AndroidHandler : Handler() {

    override fun publish(record: LogRecord) {
        if (!isLoggable(record)) return
        val level = record.level.intValue()
        val priority = when {
            level >= Level.SEVERE.intValue() -> Log.ERROR
            level >= Level.WARNING.intValue() -> Log.WARN
            level >= Level.INFO.intValue() -> Log.INFO
            level >= Level.FINE.intValue() -> Log.DEBUG
            else -> Log.VERBOSE
        }
        val tag = (record.loggerName ?: "ConnRide").takeLast(23)
        val message = record.thrown?.let { "${record.message}\n${Log.getStackTraceString(it)}" } ?: record.message
        try {
            Log.println(priority, tag, message ?: "")
        } catch (e: UnsatisfiedLinkError) {
            // LogManager creates this handler through the system class loader; under Robolectric
            // that class loader's Log is not the sandbox's, so the record goes to stderr instead.
            System.err.println("$tag: $message")
        }
    }

    override fun flush() {}

    override fun close() {}
}
