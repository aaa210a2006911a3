package com.torvatec.connride.livedata

import androidx.lifecycle.MutableLiveData

/**
 * Sets the value of the LiveData safely.
 *
 * The correct behavior is that LiveData is immediately updated if already running on the main/UI
 * thread, and asynchronously posting a value if not on the main/UI thread.
 */
fun <T> MutableLiveData<T>.setValueSafely(value: T, skipIfEqual: Boolean = true) {
    // With the default, an equal value is dropped; the check compares against the current value,
    // not one still pending from postValue.
    if (skipIfEqual && value == this.value) return
    if (ThreadUtils.isMainThread()) {
        // setValue is allowed only on the main thread and notifies observers before returning.
        this.value = value
    } else {
        this.postValue(value)
    }
}

/**
 * Sets the specified [value] if different from the previous one.
 * @param value the value to set if different from the [previous][getValue] one.
 */
fun <T> MutableLiveData<T>.setValueIfChanged(value: T) {
    // Calls setValue directly, so this must run on the main thread.
    if (this.value != value) {
        this.value = value
    }
}
