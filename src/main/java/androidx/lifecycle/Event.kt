package androidx.lifecycle

/**
 * Used as a wrapper for data that is exposed via an LiveData that represents an event.
 *
 * @param T Underlying type of data
 * @param content The content that represents the event
 */
public open class Event<out T>(public val content: T) {

    /**
     * Once true it never resets, so markHandled returns true at most once per instance; content
     * stays readable regardless.
     */
    private var handled: Boolean = false

    /**
     * Marks the event as handled.
     *
     * @return `true` if the event had not been handled before, `false` otherwise
     */
    public fun markHandled(): Boolean {
        return if (handled) {
            false
        } else {
            handled = true
            true
        }
    }

}
