/*
 * Implements zoomIn and zoomOut by reading the current and maximum levels, falling back to the
 * constructor defaults while a LiveData holds null, and handing a clamped level to the subclass's
 * setLevel. Storing the level is left to subclasses.
 */
package com.torvatec.connride.mona.ui.map.zoom

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.LiveDataFactory
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps the zoom level between 0 and the maximum level.
 */
abstract class BaseZoomViewModel(
    private val initialLevel: Int = 10,
    private val maxLevelValue: Int = 15
) : ZoomViewModel {

    override val maxLevelLiveData: LiveData<Int> = LiveDataFactory.newLiveDataWithValue(maxLevelValue)

    override val maxLevel: Int
        get() = maxLevelLiveData.value ?: maxLevelValue

    override val currentLevel: Int
        get() = currentLevelLiveData.value ?: initialLevel

    override fun zoomIn() {
        val currentValue = currentLevelLiveData.value ?: initialLevel
        val maxLevel = maxLevelLiveData.value ?: maxLevelValue
        // Clamps to 0..maxLevel, e.g. with current 15 and max 15 the step to 16 becomes 15; in
        // zoomOut, level 0 steps to -1 and becomes 0.
        val newLevel = max(0, min(currentValue.inc(), maxLevel))
        setLevel(newLevel)
    }

    override fun zoomOut() {
        val currentValue = currentLevelLiveData.value ?: initialLevel
        val maxLevel = maxLevelLiveData.value ?: maxLevelValue
        val newLevel = max(0, min(currentValue.dec(), maxLevel))
        setLevel(newLevel)
    }
}
