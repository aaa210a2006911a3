package com.torvatec.connride.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.NonNullMediatorLiveData

/**
 * Factory that allows to obtain properly typed instances of [LiveData],
 * [MediatorLiveData], [MutableLiveData], etc.
 */
object LiveDataFactory {

    /**
     * Returns an empty [LiveData].
     * @return A new [LiveData] instance without any value.
     */
    fun <T> newEmptyLiveData(): LiveData<T> {
        // Callers see only the read-only LiveData type.
        return newMutableLiveData()
    }

    /**
     * Returns a [LiveData] instance with the specified [value].
     * @param value the value of the LiveData stream.
     * @param <T> the type of the value contained in the LiveData stream.
     * @return a new [LiveData] instance.
     */
    fun <T> newLiveDataWithValue(value: T): LiveData<T> {
        // Same, but seeded with value before anyone observes it.
        return newMutableLiveDataWithValue(value)
    }

    /**
     * Returns a new, properly typed, [MediatorLiveData] instance.
     * @param <T> the type of elements expected in the stream.
     * @return a new instance of [MediatorLiveData].
     */
    fun <T> newMediatorLiveData(): MediatorLiveData<T> {
        return MediatorLiveData()
    }

    /**
     * Returns a new [NonNullMediatorLiveData] instance with the specified value.
     * @return a new instance of [NonNullMediatorLiveData].
     */
    fun <T : Any> newNonNullMediator(value: T): NonNullMediatorLiveData<T> {
        return NonNullMediatorLiveData(value)
    }

    /**
     * Returns a new, properly typed, empty [MutableLiveData] instance.
     * @param <T> the type of the stream.
     * @return a new instance of [MutableLiveData].
     */
    fun <T> newMutableLiveData(): MutableLiveData<T> {
        return MutableLiveData()
    }

    /**
     * Returns a new, properly typed, [MutableLiveData] instance with the specified value.
     * @param value a value with which to seed the LiveData stream.
     * @param <T> the type of the stream.
     * @return a new instance of [MutableLiveData].
     */
    fun <T> newMutableLiveDataWithValue(value: T): MutableLiveData<T> {
        return MutableLiveData<T>().apply {
            // skipIfEqual is false because a null seed equals the fresh null value and would
            // otherwise be skipped, leaving observers with no first value. Off the main thread the
            // seed is posted, so value reads null until the main thread runs it.
            this.setValueSafely(value, false)
        }
    }

    /**
     * Returns a new [NonNullMutableLiveData] instance with the specified value.
     * @param <T> the type of the stream.
     * @return a new instance of [NonNullMutableLiveData].
     */
    fun <T: Any> newNonNullMutableLiveData(value: T): NonNullMutableLiveData<T> = NonNullMutableLiveData(value)

    /**
     * Returns a new properly typed, [NonNullLiveData] instance.
     * @param <T> the type of the stream.
     * @return a new instance of [NonNullLiveData].
     */
    fun <T: Any> newNonNullLiveData(value: T): NonNullLiveData<T> = NonNullLiveData(value)

    /**
     * Returns the receiver if it already is a [MutableLiveData], otherwise a new [MediatorLiveData]
     * that posts every value of the receiver.
     *
     * @return a [MutableLiveData] stream carrying the values of the receiver.
     */
    fun <T> LiveData<T>.asMutableLiveData(): MutableLiveData<T> {
        // An existing MutableLiveData is returned itself, so setting a value on the result changes
        // the receiver.
        return if (this is MutableLiveData<*>) this as MutableLiveData<T>
        else return LiveDataFactory.newMediatorLiveData<T>().apply {
            addSource(this@asMutableLiveData) {
                // Values are posted, so they arrive on a later main-thread turn; a value set on
                // the result directly is replaced by the next source value.
                this.postValue(it)
            }
        }
    }
}
