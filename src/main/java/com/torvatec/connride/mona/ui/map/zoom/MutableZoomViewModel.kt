/*
 * Holds the zoom level in a MutableLiveData seeded with the initial level, so setLevel, and
 * through it the inherited zoomIn and zoomOut, publish straight to observers. Auto-zoom is always
 * false.
 */
package com.torvatec.connride.mona.ui.map.zoom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.LiveDataFactory

abstract class MutableZoomViewModel(
    initialLevel: Int = 10,
    maxLevel: Int = 15
) : BaseZoomViewModel(initialLevel, maxLevel) {

    private val levelLiveData = LiveDataFactory.newMutableLiveDataWithValue(initialLevel)

    override val autoZoomState: LiveData<Boolean> = LiveDataFactory.newLiveDataWithValue(false)

    override val currentLevelLiveData: MutableLiveData<Int>
        get() = levelLiveData

    override fun setLevel(level: Int) {
        currentLevelLiveData.value = level
    }
}
