package com.torvatec.connride.mona.preview

import androidx.lifecycle.LiveData
import com.torvatec.connride.navigation.model.GeoPosition

interface PreviewModeUseCase {
    /**
     * In the implementation, progress is the preview position divided by the last point index, and
     * 1.0 when there are fewer than two points.
     */
    val progress: LiveData<Double>

    /**
     * A live data publishing the [GeoPosition] of whatever is highlighted in the preview mode
     *
     * Depending on the implementation, the live data may be defined while not in the preview mode but cleared after
     * leaving the preview mode.
     */
    val currentPosition: LiveData<GeoPosition?>
    /**
     * Neighbouring points of the current one, null past either end.
     */
    val nextPosition: LiveData<GeoPosition?>
    val previousPosition: LiveData<GeoPosition?>

    /**
     * Moves the preview position to the next sampled point on the current route.
     */
    fun next()

    /**
     * Moves the preview position to the previous sampled point on the current route.
     */
    fun previous()

    /**
     * Starts preview mode observing current route.
     */
    fun enable()

    /**
     * Disables preview mode and resets the centered position.
     */
    fun disable()

    fun seekTo(position: Int)

    fun setInterval(requestedInterval: Long)

    /**
     * keepPosition defaults to false for callers that go through this interface.
     */
    fun generatePreviewPoints(startIndex: Int, interval: Long, keepPosition: Boolean = false)
}
