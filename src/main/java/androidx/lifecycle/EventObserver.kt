package androidx.lifecycle

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 *
 * @param T Underlying type of the event
 * @param onEventUnhandledContent Callback used for underlying event
 */
public class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>?> {

    override fun onChanged(event: Event<T>?) {
        // markHandled flips the flag, so among several observers only the first to receive an
        // event runs its callback; null events are skipped.
        if (event != null && event.markHandled()) {
            onEventUnhandledContent.invoke(event.content)
        }
    }
}
