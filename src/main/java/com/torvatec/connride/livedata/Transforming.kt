package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.NonNullMediatorLiveData

/* Transformations on [LiveData] instances. */

/**
 * Returns a [LiveData] stream that only includes elements that are different form their previous value,
 * using [Transformations.distinctUntilChanged].
 */
fun <I> LiveData<I>.distinctUntilChanged2(): LiveData<I> {
    // Changes are compared with equals; the first value always passes.
    return Transformations.distinctUntilChanged(this)
}

/**
 * Returns a [NonNullLiveData] stream, seeded with the current value of the receiver, that only takes over
 * the receiver's value when it differs from the last one taken over.
 */
fun <I : Any> NonNullLiveData<I>.distinctUntilChanged(): NonNullLiveData<I> {
    // The output starts with the receiver's current value.
    val outputLiveData = NonNullMediatorLiveData(this.value)
    outputLiveData.addNonNullSource(this) {
        // Reads the receiver's current value, not the callback argument; a value equal to the
        // output's is not set again.
        if (outputLiveData.value != this.value) {
            outputLiveData.value = this.value
        }
    }
    return outputLiveData
}

/**
 * Returns a [LiveData] transformation, which applies the mapping [function] to each values returned
 * by the receiving [LiveData].
 */
fun <I, O> LiveData<I>.map2(function: (I) -> O): LiveData<O> {
    // Transformations.map calls function on the main thread for every source change.
    return Transformations.map(this) { function(it) }
}

/**
 * Returns a [LiveData] transformation, which applies the mapping [function] to each values returned
 * by the receiving [LiveData] and re-emits them, if they are not null.
 */
fun <I, O> LiveData<I>.mapNotNull(function: (I) -> O?): LiveData<O> {
    val result = MediatorLiveData<O>()
    // A null mapping result is dropped, so the previous output stays in place.
    result.addSource(this) {
        function(it)?.let { consumed ->
            result.value = consumed
        }
    }
    return result
}

/**
 * Returns a [LiveData] transformation, which applies the mapping [function] to each values returned
 * by the receiving [LiveData]. This is using the [Transformations.switchMap] implementation, which makes it
 * handle LiveDatas returned by function correctly, passing through the last value of a respective inner LiveData.
 */
fun <I, O> LiveData<I>.switchMap2(function: (I) -> LiveData<O>): LiveData<O> {
    return Transformations.switchMap(this) { function(it) }
}
