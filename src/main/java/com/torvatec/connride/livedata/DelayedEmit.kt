package com.torvatec.connride.livedata

import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.delay

// Waits for the given number of milliseconds, then posts the value to the delayed stream.
internal suspend fun delayedEmit(delay: Long, delayed: MediatorLiveData<Any?>, value: Any?) {
    delay(delay)
    // postValue hands the value to the main thread, so any calling dispatcher works.
    delayed.postValue(value)
}
