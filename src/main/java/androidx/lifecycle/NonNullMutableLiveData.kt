package androidx.lifecycle

import com.torvatec.connride.livedata.ThreadUtils

public open class NonNullMutableLiveData<T : Any>(initialValue: T) : NonNullLiveData<T>(initialValue) {

    public override fun setValue(value: T) {
        super.setValue(value)
    }

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    /**
     * Sets or posts the value depending whether the caller is on the main thread.
     *
     * @param skipIfEqual Specifies, whether the value should only be set when it is actually new.
     */
    public fun setOrPostValue(value: T, skipIfEqual: Boolean = true) {
        // Compared by equals against the value readable now.
        if (skipIfEqual && value == this.value) return
        // setValue is only allowed on the main thread; postValue defers to it, so an immediate
        // read after posting can still return the old value.
        if (ThreadUtils.isMainThread()) setValue(value) else postValue(value)
    }
}
