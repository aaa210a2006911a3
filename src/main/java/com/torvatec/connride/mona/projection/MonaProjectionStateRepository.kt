package com.torvatec.connride.mona.projection

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the state of the mona projection that the launcher, the projection use case and the RHMI
 * menu share (one instance in the mona Koin module).
 */
class MonaProjectionStateRepository {

    enum class MonaProjectionState {
        NotConnected,
        MissingPermissions,
        WifiNotEnabled,
        WifiConnecting,
        WifiConnected,
        WifiError,
        MySpinConnecting,
        MySpinConnected,
        MySpinConnectionTimeout
    }

    private val mutableState = MutableLiveData(MonaProjectionState.NotConnected)

    val state: LiveData<MonaProjectionState> = mutableState

    /** Set at once on the main thread, posted from any other. */
    fun setState(state: MonaProjectionState) {
        if (Looper.myLooper() == Looper.getMainLooper()) mutableState.value = state else mutableState.postValue(state)
    }
}
