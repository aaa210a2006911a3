/*
 * Keeps a window size as read-only LiveData, and setSize is its only writer.
 */
package com.torvatec.connride.mona.ui.base

import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.livedata.LiveDataFactory

class WindowSizeViewModel : ViewModel() {

    /**
     * Starts at Size(0, 0), so observers get a value before any setSize.
     */
    private val sizeData: MutableLiveData<Size> = LiveDataFactory.newMutableLiveDataWithValue(Size(0, 0))

    private val readonlySize: LiveData<Size> = sizeData

    val size: LiveData<Size>
        get() = readonlySize

    /**
     * Assigns value directly, so callers must be on the main thread.
     */
    fun setSize(size: Size) {
        sizeData.value = size
    }
}
