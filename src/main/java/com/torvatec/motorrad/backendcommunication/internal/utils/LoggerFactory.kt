/*
 * The part's loggers: java.util.logging loggers named by a tag, created on first use. The part's
 * files ask for them under several names; each one gives the same lazy logger.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import java.util.logging.Logger

object LoggerFactory {
    fun lazyLogger(tag: String): Lazy<Logger> = lazy { Logger.getLogger(tag) }
    fun getLogger(tag: String) = lazyLogger(tag)
    fun createLogger(tag: String) = lazyLogger(tag)
    fun createLazyLogger(tag: String) = lazyLogger(tag)
    fun loggerOf(tag: String) = lazyLogger(tag)
    fun taggedLogger(tag: String) = lazyLogger(tag)
    fun create(tag: String) = lazyLogger(tag)
    operator fun invoke(tag: String) = lazyLogger(tag)
}

/** The same loggers under the name the older files use. */
val LogUtils = LoggerFactory

fun lazyLogger(tag: String) = LoggerFactory.lazyLogger(tag)
