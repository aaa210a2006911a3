/*
 * Each operator builds a mediator that observes the receiver and republishes only some values,
 * selected by a predicate, by time since the last accepted value, or after a quiet period.
 */
package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/* Filtering of LiveData instances. */

fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): LiveData<T> {
    val filtered = LiveDataFactory.newMediatorLiveData<T>()
    filtered.addSource(this) { if (predicate(it)) filtered.postValue(it) }
    return filtered
}

fun <T> LiveData<T>.throttleFirst(intervalMillis: Long): LiveData<T> {
    val throttled = LiveDataFactory.newMediatorLiveData<T>()
    var lastPostedTime = 0L
    throttled.addSource(this) { value ->
        val nowTime = System.currentTimeMillis()
        // The comparison is strict. With an interval of 1000, values at 5000, 5500 and 6001 ms
        // give: 5000 is posted, 5500 is dropped because 6000 < 5500 is false, and 6001 is posted.
        if (lastPostedTime + intervalMillis < nowTime) {
            lastPostedTime = nowTime
            throttled.postValue(value)
        }
    }
    return throttled
}

fun <T> LiveData<T>.throttleFirst(interval: Long, unit: TimeUnit): LiveData<T> {
    return this.throttleFirst(unit.toMillis(interval))
}

fun <T> LiveData<T>.throttleLast(timeout: Long): LiveData<T> {
    val mediatorLiveData = LiveDataFactory.newMediatorLiveData<T>()
    var postValueJob: Job? = null
    mediatorLiveData.addSource(this) { newValue ->
        postValueJob?.cancel()
        // Cancelling the previous job means only a value followed by timeout ms with no newer
        // value is set on the main dispatcher.
        postValueJob = GlobalScope.launch(Dispatchers.Main) {
            delay(timeout)
            mediatorLiveData.value = newValue
        }
    }
    return mediatorLiveData
}

fun <T> LiveData<T>.throttleLast(interval: Long, unit: TimeUnit): LiveData<T> =
        this.throttleLast(unit.toMillis(interval))
