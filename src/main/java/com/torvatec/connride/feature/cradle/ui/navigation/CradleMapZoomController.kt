/*
 * Fits the map camera to parts of a route. `zoomToSegment` frames the bounding box of two route
 * points. `showShape` samples a stretch of the route into a point list, caches it for each
 * `ShapeType`, and frames the current position plus the sampled points not yet passed. The cache
 * belongs to one route and is cleared whenever a different route is passed in.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.pow

class CradleMapZoomController {

    enum class ShapeType {
        WAYPOINT,
        MANEUVER,
    }

    /**
     * `startOffset` and `endOffset` are the route indices the points were sampled between, and
     * `interval` is the sampling step used.
     */
    private data class Shape(val points: List<GeoPosition>, val interval: Long, val startOffset: Int, val endOffset: Int)

    private var shapes: MutableMap<ShapeType, Shape> = mutableMapOf()
    private var route: Route? = null

    fun zoomToSegment(mapFragment: MapFragment?, route: Route?, startIndex: Int, endIndex: Int) {
        if (mapFragment != null && route != null) {
            // `endIndex` may equal `pointCount` because the end point is clamped to the last point
            // below.
            if (route.pointCount <= startIndex || route.pointCount < endIndex) return

            val startLocation = route.positionAt(startIndex)
            val endLocation = route.positionAt(minOf(endIndex, route.pointCount - 1))

            if (startLocation != null && endLocation != null) {
                val geoBounds = GeoBounds(
                        startLocation,
                        endLocation
                )
                geoBounds.pad(0.01)

                mapFragment.applyBounds(geoBounds, 300, 0)
            }
        }
    }

    fun showShape(mapFragment: MapFragment?, route: Route?, startIndex: Int, endIndex: Int, shapeType: CradleMapZoomController.ShapeType) {
        val currentPosition = LocationInfo.getCurrentPosition()

        route ?: return
        if (route != this.route) {
            this.route = route
            shapes.clear()
        }

        // Negative spans count as zero points.
        val points = maxOf(endIndex - startIndex, 0)
        // Sampling interval doubles for every power of two of thousands of points
        val interval = 2.0.pow(log2((points / 1000.0).coerceAtLeast(1.0)).toInt()).toLong() * 10
        val shape = shapes[shapeType]

        // The shape is rebuilt only when the interval or end index changes, so as `startIndex`
        // advances the cached samples are reused and trimmed below.
        if (shape == null || interval != shape.interval || endIndex != shapes[shapeType]?.endOffset) {
            shapes[shapeType] = route.sampledPositions(startIndex, startIndex + points, interval.toInt())?.apply {
                // The exact end point is appended after the samples; if it has no position, the
                // samples are kept without it.
                add(route.positionAt(endIndex) ?: return@apply)
            }?.let {
                Shape(it, interval, startIndex, endIndex)
            } ?: run {
                shapes.remove(shapeType)
                return
            }
        }

        val cachedShape = shapes[shapeType] ?: return

        if (!cachedShape.points.any()) {
            shapes.clear()
        } else {
            // Skips samples already passed. For example, startIndex 1250, startOffset 1000 and
            // interval 20 give ceil(12.5) = 13.
            val currentIndex = maxOf(0, ceil((startIndex - cachedShape.startOffset).toDouble() / cachedShape.interval).toInt())
            if (currentIndex >= cachedShape.points.count()) {
                return
            }
            // The bounds also include the position from LocationInfo.getCurrentPosition().
            mapFragment?.applyBounds(GeoBounds(mutableListOf(currentPosition).apply {
                addAll(cachedShape.points.subList(currentIndex, cachedShape.points.count()))
            }), 1000, 3750)
        }

    }
}
