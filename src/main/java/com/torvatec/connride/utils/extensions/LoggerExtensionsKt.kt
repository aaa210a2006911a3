package com.torvatec.connride.utils.extensions

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.properties.ReadOnlyProperty

/**
 * The action runs only when the level is enabled, so costly log work is skipped otherwise.
 */
fun Logger.ifLoggable(level: Level, action: Logger.() -> Unit) {
    if (isLoggable(level)) {
        action()
    }
}

/**
 * The message is built only when the level is enabled. The throwable may be null.
 */
fun Logger.logWithSupplier(level: Level, throwable: Throwable? = null, msgSupplier: () -> String) {
    if (isLoggable(level)) {
        log(level, msgSupplier(), throwable)
    }
}

fun Logger.logFine(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.FINE, throwable, msgSupplier)

fun Logger.logFiner(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.FINER, throwable, msgSupplier)

fun Logger.logFinest(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.FINEST, throwable, msgSupplier)

fun Logger.logInfo(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.INFO, throwable, msgSupplier)

fun Logger.logSevere(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.SEVERE, throwable, msgSupplier)

fun Logger.logWarning(throwable: Throwable? = null, msgSupplier: () -> String) = logWithSupplier(Level.WARNING, throwable, msgSupplier)

/**
 * The logger is named after the runtime class of the owner, so subclasses log under their own
 * name.
 */
fun loggerDelegate() = ReadOnlyProperty<Any, Logger> { thisRef, _  -> Logger.getLogger(thisRef::class.java.simpleName) }

/** A logger named [tag], created on first use. */
fun lazyLogger(tag: String): Lazy<Logger> = lazy { Logger.getLogger(tag) }
/** [lazyLogger] under the name its callers in dirc and notification use. */
fun createLogger(tag: String): Lazy<Logger> = lazyLogger(tag)

@JvmName("stringLazyLogger")
fun String.lazyLogger(): Lazy<Logger> = lazyLogger(this)

fun loggerFor(tag: String): Lazy<Logger> = lazyLogger(tag)

/** The same as [Logger.logFine], for callers that hand the logger in first. */
fun logFine(logger: Logger, msgSupplier: () -> String) = logger.logFine(null, msgSupplier)

/** The same as [Logger.logInfo], for callers that hand the logger in first. */
fun logInfo(logger: Logger, msgSupplier: () -> String) = logger.logInfo(null, msgSupplier)

@JvmName("logFinestTo")
fun logFinest(logger: Logger, throwable: Throwable?, msgSupplier: () -> String) = logger.logFinest(throwable, msgSupplier)

/** A debug message, logged at FINE. */
fun Logger.debug(throwable: Throwable? = null, msgSupplier: () -> String) = logFine(throwable, msgSupplier)
