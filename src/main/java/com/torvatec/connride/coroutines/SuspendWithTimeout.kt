/*
 * Suspends until block resumes the given continuation, and cancels the wait after timeout
 * milliseconds.
 */
package com.torvatec.connride.coroutines

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Throws TimeoutCancellationException on timeout.
 */
suspend inline fun <T> suspendCoroutineWithTimeout(
  timeout: Long,
  crossinline block: (CancellableContinuation<T>) -> Unit
): T =
  withTimeout(timeout) {
    suspendCancellableCoroutine {
      block.invoke(it)
    }
  }

/**
 * Gives null on timeout, the same as it would for a resumed null.
 */
suspend inline fun <T> suspendCoroutineWithTimeoutOrNull(
  timeout: Long,
  crossinline block: (CancellableContinuation<T>) -> Unit
): T? =
  withTimeoutOrNull(timeout) {
    suspendCancellableCoroutine {
      block.invoke(it)
    }
  }
