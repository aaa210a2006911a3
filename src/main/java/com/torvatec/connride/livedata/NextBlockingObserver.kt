package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * An observer implementation that removes itself from the specified [data], and resumes its
 * continuation as soon as [onChanged] is called.
 */
internal class NextBlockingObserver<T>(private val data: LiveData<T>, private val continuation: Continuation<T>) : Observer<T> {
    override fun onChanged(value: T) {
        // Removed before resuming, so a later value cannot resume the continuation a second time,
        // which would throw.
        data.removeObserver(this)
        continuation.resume(value)
    }
}
