/*
 * Routes a coroutine's finished Result to one of two abstract callbacks, for callers that are not
 * suspend functions.
 */
package com.torvatec.connride.coroutines

import kotlin.coroutines.Continuation

abstract class CoroutineCallback<T> : Continuation<T> {

    abstract fun onSuccess(content: T)

    abstract fun onFailure(exception: Throwable)

    override fun resumeWith(result: Result<T>) {
        result.exceptionOrNull()?.let {
            onFailure(it)
        } ?: onSuccess(result.getOrNull() as T)
    }
}
