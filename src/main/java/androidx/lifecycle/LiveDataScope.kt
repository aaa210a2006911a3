package androidx.lifecycle

import kotlinx.coroutines.DisposableHandle

/**
 * Allows emitting new values into a `LiveData` and adding source [LiveData] objects to it.
 */
interface LiveDataScope<T> {
    /**
     * Set's the [LiveData]'s value to the given [value]
     */
    suspend fun emit(value: T)

    /**
     * Adds the given `source` [LiveData] as a source and returns a handle for it.
     */
    suspend fun emitSource(source: LiveData<T>): DisposableHandle

}
