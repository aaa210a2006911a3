/*
 * Suspends until a LiveData emits a value, then returns that value. The observer is registered on
 * the main dispatcher, where observeForever must be called. It is removed after the first value or
 * on cancellation, so no observer outlives the call.
 */
package com.torvatec.connride.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@ExperimentalCoroutinesApi
internal suspend fun <T : Any> LiveData<T>.awaitSingleEvent(): T {
    return withContext(CoroutineDispatchers.main) {
        suspendCancellableCoroutine { continuation ->
            val observer = object : Observer<T> {
                override fun onChanged(value: T) {
                    removeObserver(this)
                    continuation.resume(value) {}
                }
            }

            // If the LiveData already holds a value, observeForever delivers it at once, so that
            // value is returned.
            observeForever(observer)

            continuation.invokeOnCancellation {
                removeObserver(observer)
            }
        }
    }
}
