/*
 * Steps a cursor through points sampled along the current navigation route at a fixed interval,
 * and publishes the point under the cursor, its neighbours and a progress value from 0 to 1. The
 * float zoomPosition indexes previewPoints, and next, previous and interval changes move it.
 * Posting its integer part to index updates the three position live datas and progress. enable
 * must come first, because generatePreviewPoints does nothing while disabled, and disable puts
 * every field back to its default.
 */
package com.torvatec.connride.mona.preview

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.utils.extensions.logFine
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class PreviewModeUseCaseImpl : PreviewModeUseCase {

    private val previewPoints = mutableListOf<GeoPosition>()
    private val index = LiveDataFactory.newNonNullMutableLiveData(0)

    private val _progress = LiveDataFactory.newNonNullMediator(0.0)
    /**
     * Can be fractional after an interval change, e.g. 3 at interval 200 becomes 1.5 at interval
     * 400.
     */
    private var zoomPosition = 0f
    private var routeStartIndex = 0
    private var currentIndex = 0
    private var interval = 200L
    private var isEnabled = false

    /**
     * Yields null when index is outside previewPoints, including when the list is empty.
     */
    override val currentPosition: LiveData<GeoPosition?> = Transformations.map(index) { position ->
        getPointAt(position)
    }

    override val nextPosition: LiveData<GeoPosition?> = Transformations.map(index) { position ->
        getNextPointAt(position)
    }

    override val previousPosition: LiveData<GeoPosition?> = Transformations.map(index) { position ->
        getPreviousPointAt(position)
    }

    override val progress: LiveData<Double>
        get() = _progress

    /**
     * Any index change recomputes progress, so posting to index updates both positions and
     * progress.
     */
    init {
        _progress.addNonNullSource(index) { newPosition ->
            _progress.setValue(computeStep(newPosition.toDouble()))
        }
    }

    override fun next() {
        // From a whole position this steps one point, e.g. 3 to 4; from a fractional one it only
        // rounds up, e.g. 2.5 to 3.
        setZoomPosition(
            when (isWholeNumber(zoomPosition)) {
                true -> zoomPosition.roundToInt() + 1f
                else -> ceil(zoomPosition)
            }
        )
        index.postValue(zoomPosition.toInt())
    }

    override fun previous() {
        // Mirrors next: 3 goes to 2, while 2.5 goes to 2.
        setZoomPosition(
            when (isWholeNumber(zoomPosition)) {
                true -> zoomPosition.roundToInt() - 1f
                else -> floor(zoomPosition)
            }
        )
        index.postValue(zoomPosition.toInt())
    }

    override fun enable() {
        isEnabled = true
        generatePreviewPoints(currentIndex, interval, keepPosition = true)
    }

    /**
     * Restores the same defaults the fields start with, so a later enable begins at the route
     * start.
     */
    override fun disable() {
        isEnabled = false
        zoomPosition = 0f
        interval = 200L
        routeStartIndex = 0
        currentIndex = 0
        previewPoints.clear()
        index.postValue(0)
    }

    override fun seekTo(position: Int) {
        currentIndex = position
        // Points are regenerated only when the seek goes past the route index now previewed; a
        // backward seek only records currentIndex.
        if (position > getCurrentIndex()) {
            generatePreviewPoints(position, interval, keepPosition = true)
        }
    }

    @Synchronized
    override fun generatePreviewPoints(startIndex: Int, interval: Long, keepPosition: Boolean) {
        if (!isEnabled) return
        NavigationInfo.getCurrent()?.route?.run {
            generatePoints(this, startIndex, -1, interval, keepPosition = keepPosition)
        }
    }

    protected fun generatePoints(route: Route, startIndex: Int, endIndex: Int, interval: Long, keepPosition: Boolean) {
        route.sampledPositions(startIndex, endIndex, interval.toInt())?.let { points ->
            routeStartIndex = startIndex

            // With endIndex 1000 and interval 200, the first 6 sampled points are kept; -1 keeps
            // all.
            val upperBound = when (endIndex) {
                -1 -> points.size
                else -> (endIndex / interval).toInt() + 1
            }

            previewPoints.clear()
            previewPoints.addAll(points.subList(0, upperBound))

            val oldInterval = this.interval
            this.interval = interval

            // Preserve position when updating the interval
            setZoomPosition(this.zoomPosition * (oldInterval / interval.toFloat()))

            // When keepPosition is false, only progress is posted and index keeps its old value.
            if (keepPosition) {
                index.postValue(zoomPosition.toInt())
            } else {
                _progress.postValue(computeStep(zoomPosition.toDouble()))
            }
        }
    }

    override fun setInterval(requestedInterval: Long) {
        // Scale the requested interval to the preview interval
        val newInterval = requestedInterval / 50

        // E.g. a request of 20000 gives 400, while any request below 2500 gives 50.
        val finalInterval = newInterval.coerceAtLeast(50L)
        // Only generate new positions if the interval has changed significantly
        if (isIntervalChanged(interval, finalInterval)) {
            PreviewModeLogger.getLogger().logFine(null) { "Generating new preview points: oldInterval=$interval, newInterval=$finalInterval" }
            generatePreviewPoints(currentIndex, finalInterval)
        }
    }

    /**
     * Route point index of the currently selected position in the route preview.
     */
    open fun getCurrentIndex(): Int = toPointIndex(zoomPosition)

    private fun getPointAt(position: Int): GeoPosition? =
        previewPoints.getOrNull(position)

    private fun getNextPointAt(position: Int): GeoPosition? =
        previewPoints.getOrNull(position + 1)

    private fun getPreviousPointAt(position: Int): GeoPosition? =
        previewPoints.getOrNull(position - 1)

    /**
     * Regenerates only when the ratio exceeds 1.5, e.g. 200 to 400 (2.0) does, 200 to 250 (1.25)
     * does not.
     */
    private fun isIntervalChanged(oldInterval: Long, newInterval: Long): Boolean {
        val max = max(oldInterval, newInterval)
        val min = min(oldInterval, newInterval)
        return (max / min.toDouble()) > 1.5
    }

    /**
     * E.g. start 10, position 3, interval 200 gives route index 610.
     */
    private fun toPointIndex(position: Float): Int =
        (routeStartIndex + position * interval).toInt()

    private fun computeStep(position: Double): Double {
        // E.g. position 3 among 7 points gives 0.5.
        if (previewPoints.size > 1) return position / (previewPoints.size - 1)
        else
            // We are not interested in NaN or Infinite as return type, so we can safely use 1 as return type (e.g. no points at all, Infinite, etc)
            return 1.0
    }

    private fun isWholeNumber(value: Float) = abs(value - value.toInt()) < 0.0001f
    private fun setZoomPosition(position: Float) {
        // With an empty list the upper bound is -1, so the max with 0 leaves the position at 0.
        zoomPosition = max(0f, min(position, previewPoints.size.toFloat() - 1))
    }
}
