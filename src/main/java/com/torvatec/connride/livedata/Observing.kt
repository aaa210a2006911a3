package com.torvatec.connride.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Suspends a coroutine until the next value of the receiving [LiveData] is posted.
 * @return the value.
 */
suspend fun <T> LiveData<T>.nextBlocking(): T = suspendCoroutine { continuation ->
    GlobalScope.launch(CoroutineDispatchers.main()) {
        // observeForever must run on the main thread, hence the launch. If a value is already set,
        // it is delivered at once and returned.
        this@nextBlocking.observeForever(NextBlockingObserver(this@nextBlocking, continuation))
    }
}

/**
 * Wrapped [LiveData.observe] variant that dispatches to a lambda.
 * @param owner Lifecycle that will manage receiving values for the posted [LiveData]. Note that inactive owners
 * are not notified (standard LiveData behavior).
 * @param function The callback lambda function.
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, function: (T) -> Unit): Observer<in T> {
    // We need to wrap the lambda function as an observer.
    val observer = Observer<T> { function(it) }
    // The registered observer is returned so callers can pass it to removeObserver.
    observe(owner, observer)
    return observer
}
