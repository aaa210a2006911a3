package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger

/**
 * This class is a wrapper for [Logger] class with pre-configured tag.
 *
 * @param component a log component
 * @param tag a tag name which is prepended to every message
 */
internal class TaggedLogger(private val component: Logger.LogComponent, private val tag: String) {

    /**
     * Logs the given message with debug level.
     *
     * @param message the message to log
     */
    fun logDebug(message: String) {
        // The tag is joined with no separator, so each tag carries its own, for example
        // "AppAutoStartManager/".
        Logger.logDebug(component, tag + message)
    }

    /**
     * Logs the given message with warning level.
     *
     * @param message the message to log
     */
    fun logWarning(message: String) {
        Logger.logWarning(component, tag + message)
    }
}
