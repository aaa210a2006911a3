package androidx.lifecycle

/**
 * A LiveData of events (a dialog to show, a page to open) that a view model raises and its screen observes; [b]
 * raises one from any thread.
 */
public open class j_2<T> : MutableLiveData<T>() {
    fun b(value: T) = postValue(value)
}
