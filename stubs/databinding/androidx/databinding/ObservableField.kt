// Stand-in for androidx.databinding:databinding-runtime's ObservableField (not served here): a value holder,
// called members only.
package androidx.databinding

open class ObservableField<T>(private var value: T? = null) {

    fun get(): T? = value

    fun set(value: T?) {
        this.value = value
    }
}
