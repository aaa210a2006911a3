package androidx.lifecycle

/**
 * [NonNullMediatorLiveData] is a subclass of [NonNullLiveData] that observes other [LiveData] objects and
 * reacts on [Observer.onChanged] callback. This class correctly propagates its active/inactive states
 * down to source [LiveData] objects.
 * <p>
 * Consider the case where you have two [LiveData] objects and want to merge their values into one
 * object. [NonNullMediatorLiveData] can be helpful here. All sources of [NonNullMediatorLiveData] will deliver new
 * values only when `this` [NonNullMediatorLiveData] has active observers.
 *
 */
public open class NonNullMediatorLiveData<T : Any>(initialValue: T) : NonNullMutableLiveData<T>(initialValue) {
    /**
     * Insertion order fixes the order in which sources are plugged and unplugged; each source
     * appears at most once.
     */
    private val sources: MutableMap<LiveData<*>, Source<*>> = LinkedHashMap()

    private class NonNullSource<V : Any>(private val liveData: NonNullLiveData<V>, override val observer: (V) -> Unit) : Source<V> {
        // START_VERSION makes the first plug deliver the current value; after a re-plug, LiveData
        // redelivers the same version and this check drops it.
        private var version = START_VERSION

        override fun plug() {
            liveData.observeForever(this)
        }

        override fun onChanged(v: V) {
            if (version != liveData.version) {
                version = liveData.version
                observer.invoke(v)
            }
        }

        override fun unplug() {
            liveData.removeObserver(this)
        }

    }

    private class LiveDataSource<V>(private val liveData: LiveData<V>, override val observer: (V) -> Unit) : Source<V> {
        private var version = START_VERSION

        override fun plug() {
            liveData.observeForever(this)
        }

        override fun onChanged(value: V) {
            if (version != liveData.version) {
                version = liveData.version
                observer.invoke(value)
            }
        }

        override fun unplug() {
            liveData.removeObserver(this)
        }

    }

    /**
     * Starts to listen the given `source` LiveData, `function` will be called
     * when `source` value was changed.
     * <p>
     * `function` will be called only when this [NonNullMediatorLiveData] is active.
     * If the given LiveData is already added as a source but with a different function,
     * [IllegalArgumentException] will be thrown.
     *
     * @param source    the [LiveData] to listen to
     * @param function  The function that will receive the events
     * @param <S>       The type of data held by `source` LiveData
     */
    public fun <S : Any> addNonNullSource(source: NonNullLiveData<S>, function: (S) -> Unit) {
        // The duplicate check compares `function` by reference, so re-adding a source with a newly
        // created lambda throws.
        addSourceInternal(source, function, NonNullSource(source, function))
    }

    public fun <S> addLiveDataSource(source: LiveData<S>, function: (S) -> Unit) {
        addSourceInternal(source, function, LiveDataSource(source, function))
    }

    private fun <S> addSourceInternal(source: LiveData<S>, observer: Any?, e: Source<*>) {
        val existing = sources.get(source)
        // Re-adding with the very same function instance is a no-op.
        require(existing == null || existing.observer === observer) { "This source was already added with a different observer" }
        if (existing != null) {
            // already added
            return
        }
        // Stored even while inactive; onActive plugs it later.
        sources[source] = e
        if (hasActiveObservers()) {
                e.plug()
        }
    }

    /**
     * Sources are observed only while this object has active observers.
     */
    override fun onActive() {
        for ((_, value) in sources) {
            value.plug()
        }
    }

    /**
     * Unplugging stops source updates while nobody observes; missed changes arrive through the
     * version check on the next plug.
     */
    override fun onInactive() {
        for ((_, value) in sources) {
            value.unplug()
        }
    }

    /**
     * Stops to listen the given [LiveData].
     *
     * @param toRemove  `LiveData` to stop to listen
     * @param <S>       the type of data held by `source` LiveData
     */
    public fun <S> removeSource(toRemove: LiveData<S>) {
        // Removing a source that was never added does nothing.
        val source = sources.remove(toRemove)
        if (source != null) {
            source.unplug()
        }
    }

    private interface Source<V> : Observer<V> {
        /**
         * Held only for the reference comparison in addSourceInternal.
         */
        val observer: Any?
        fun plug()
        fun unplug()
    }
}
