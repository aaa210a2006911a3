package androidx.lifecycle

/**
 * LiveData class that emits events.
 * @param T Underlying type of the event
 */
public class LiveEvent<T> : MutableLiveData<Event<T>>() {

    public fun observeEvent(
        owner: LifecycleOwner,
        onEventUnhandledContent: (T) -> Unit
    ): Observer<Event<T>?> {
        // Returned so the caller can remove it later.
        val observer = EventObserver(onEventUnhandledContent)
        observe(owner, observer)
        return observer
    }

    public fun setEvent(value: T) {
        // Posted, so it may be called from any thread; several calls before delivery keep only the
        // last event.
        postValue(Event(value))
    }
}
