package androidx.lifecycle

/**
 * A wrapper for LiveData where the stored value is not nullable.
 */
public open class NonNullLiveData<T : Any>(initialValue: T) : LiveData<T>() {

    init {
        @Suppress("LeakingThis") // OK because it's still the constructor
        super.setValue(initialValue)
    }

    /**
     * The init block stores a non-null value before anything can read it, and the setters in this
     * hierarchy take T, so the `!!` relies on that.
     */
    public override fun getValue(): T {
        // This cannot be null, because this class forces the developer to pass a non-null value
        return super.getValue()!!
    }

    public override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, observer)
    }

    /**
     * Returns a LiveData object that maps values based on the given mapping function.
     *
     * Convenience function for [mapToMediator].
     */
    @Suppress("unused")
    public fun <O : Any> map(function: (value: T) -> O): NonNullLiveData<O> {
        return mapToMediator(function)
    }

    /**
     * Returns a LiveData object that maps only on changed values.
     */
    public inline fun <O : Any> mapOnChanged(crossinline function: (value: T) -> O): NonNullLiveData<O> {
        // Seeded from the current value so the result is never empty; later source changes emit
        // only when the mapped output differs by equals.
        val result = NonNullMediatorLiveData(function(this.value))
        result.addNonNullSource(this) { result.setIfChanged(function(it)) }
        return result
    }

    /**
     * Returns a LiveData object that maps **all** values based on the given mapping function.
     */
    public fun <O : Any> mapToMediator(function: (value: T) -> O): NonNullMediatorLiveData<O> {
        @Suppress("LeakingThis") // The old value is already guaranteed to be initialized
        val result = NonNullMediatorLiveData(function(value))
        // Every source change is forwarded, even when the mapped output equals the previous one.
        result.addNonNullSource(this) { result.setValue(function(it)) }
        return result
    }

    /**
     * Observes the LiveData with the given owner in order to run the specified function when a new
     * value is set.
     */
    @Suppress("unused")
    public fun observeWith(owner: LifecycleOwner, function: (value: T) -> Unit): Observer<T> {
        // The returned observer lets the caller call removeObserver later; null values never reach
        // `function`.
        val observer = Observer<T> { it?.let(function) }
        observe(owner, observer)
        return observer
    }

}
