/*
 * Adds a fixed tag in front of every message and passes it, with the given component, to the
 * matching static method of the server SDK Logger. The overloads that take a throwable pass it on
 * unchanged.
 */
package com.bosch.myspin.serverimpl.utils

import com.bosch.myspin.serversdk.utils.Logger

/**
 * Internal helper class for logging with tag
 *
 * @param component represents specific LogComponent
 * @param tag Tag for log message
 */
class KtLogger(
    private val component: Logger.LogComponent,
    private val tag: String
) {

    fun logDebug(message: String) {
        // The tag is joined to the message with no separator, so any delimiter must be part of tag
        // itself. For example, tag "Conn: " and message "up" give "Conn: up".
        Logger.logDebug(component, "$tag$message")
    }

    fun logError(message: String) {
        Logger.logError(component, "$tag$message")
    }

    fun logInfo(message: String) {
        Logger.logInfo(component, "$tag$message")
    }

    fun logWarning(message: String) {
        Logger.logWarning(component, "$tag$message")
    }

    fun logDebug(message: String, throwable: Throwable) {
        Logger.logDebug(component, "$tag$message", throwable)
    }

    fun logError(message: String, throwable: Throwable) {
        Logger.logError(component, "$tag$message", throwable)
    }

    fun logInfo(message: String, throwable: Throwable) {
        Logger.logInfo(component, "$tag$message", throwable)
    }

    fun logWarning(message: String, throwable: Throwable) {
        Logger.logWarning(component, "$tag$message", throwable)
    }
}
