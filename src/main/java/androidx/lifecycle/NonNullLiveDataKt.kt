@file:JvmName("NonNullLiveDataKt")

package androidx.lifecycle

// Extension functions for NonNullLiveData configuration

/**
 * Returns a NonNullLiveData object of a supertype that delegates to this NonNullLiveData object.
 */
public fun <O : Any, T : O> NonNullLiveData<T>.asNonNull(): NonNullLiveData<O> {
    val source = this
    // Seeded with the current value, but reads and observer registration go straight to `source`,
    // so observers see the source's updates, not this wrapper's stored value.
    return object : NonNullLiveData<O>(source.value) {
        override fun getValue(): O {
            return source.value
        }
        override fun hasActiveObservers(): Boolean {
            return source.hasActiveObservers()
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in O>) {
            source.observe(owner, observer)
        }

        override fun observeForever(observer: Observer<in O>) {
            source.observeForever(observer)
        }

        override fun removeObserver(observer: Observer<in O>) {
            source.removeObserver(observer)
        }

        override fun removeObservers(owner: LifecycleOwner) {
            source.removeObservers(owner)
        }
    }
}

/**
 * Transforms a regular LiveData object to create a non-nullable LiveData by mapping existing data
 * to a new data set.
 */
public inline fun <T, O : Any> LiveData<T>.mapToNonNull(crossinline function: (value: T) -> O): NonNullLiveData<O> {
    // The mapped value is computed once at creation, so the result holds a value before any
    // observer attaches.
    val result = NonNullMediatorLiveData(function(this.value as T))
    // Every change is mapped and set, even when the output is unchanged.
    result.addLiveDataSource(this) { result.setValue(function(it)) }
    return result
}

/**
 * Transforms a regular LiveData object to create a non-nullable LiveData by mapping **only on changes** of existing data
 * to a new data set.
 */
public inline fun <T, O : Any> LiveData<T>.mapToNonNullOnChange(crossinline function: (value: T) -> O): NonNullLiveData<O> {
    val result = NonNullMediatorLiveData(function(this.value as T))
    // Only mapped outputs that differ by equals from the current value are set.
    result.addLiveDataSource(this) { result.setIfChanged(function(it)) }
    return result
}

/**
 * Sets the current value for this LiveData object to the given value parameter, but only if it
 * differs from the current value.
 */
public fun <T : Any> NonNullMutableLiveData<T>.setIfChanged(value: T) {
    // Compared by equals, so an equal but distinct object is not set and observers are not
    // notified.
    if (this.value != value) setValue(value)
}

/**
 * Returns a LiveData object that switches to a new source LiveData whenever the
 * [this] LiveData is modified. The returned LiveData delegates to the most
 * recent LiveData source and does not receive events from the previous sources.
 *
 * This is comparable to Kotlin's flatMapLatest()
 */
public fun <T : Any, O : Any> NonNullLiveData<T>.switchMap(function: (value: T) -> NonNullLiveData<O>): NonNullLiveData<O> {
    var currentSource = function(this.value)
    val result = NonNullMediatorLiveData(currentSource.value)
    result.addNonNullSource(currentSource) { result.setValue(it) }

    // On each outer change `function` runs again; if it returns an equal source, the existing
    // subscription stays and nothing is re-emitted.
    result.addNonNullSource(this) {
        val newSource = function(it)
        if (currentSource != newSource) {
            // The old source is removed before the new one is added, so late values from it never
            // reach `result`.
            result.removeSource(currentSource)
            currentSource = newSource
            // A fresh source starts at START_VERSION, so its current value is pushed into `result`
            // as soon as it is plugged.
            result.addNonNullSource(newSource) { result.setValue(it) }
        }
    }

    return result
}
