/*
 * Turns what a backend call threw into a BackendError, whose message the library logs.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import retrofit2.HttpException

sealed class BackendError(val message: String) {
    class Failure(message: String, val cause: Throwable?) : BackendError(message)
}

interface ErrorHandler {
    fun handle(throwable: Throwable): BackendError
}

/** An HTTP error is told by its status code, any other by its message. */
class DefaultErrorHandler : ErrorHandler {
    override fun handle(throwable: Throwable): BackendError =
        BackendError.Failure(
            (throwable as? HttpException)?.let { "HTTP ${it.code()}" } ?: throwable.message ?: throwable.javaClass.simpleName,
            throwable,
        )
}
