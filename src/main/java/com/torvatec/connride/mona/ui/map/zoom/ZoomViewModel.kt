package com.torvatec.connride.mona.ui.map.zoom

import androidx.lifecycle.LiveData

/**
 * Abstracts the zoom level state and actions.
 *
 * The zoom level state notification is provided as a LiveData (read-only);
 * new values are written through the setLevel function.
 */
interface ZoomViewModel {

    fun zoomIn()

    fun zoomOut()

    fun openZoom()

    fun closeZoom()

    fun cancelZoom()

    fun dispose() = cancelZoom()


    /**
     * The only write path for the level; zoomIn and zoomOut clamp before calling it.
     */
    fun setLevel(level: Int)

    fun zoomLevel(): Int = currentLevel

    fun setZoomLevel(zoomLevel: Int) = setLevel(zoomLevel)

    val currentLevel: Int

    val currentLevelLiveData: LiveData<Int>

    val maxLevel: Int

    val maxLevelLiveData: LiveData<Int>

    val autoZoomState: LiveData<Boolean>
}
