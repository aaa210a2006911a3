package com.torvatec.connride.navigation.view

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.firstWaypointInfo
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.pow

/**
 * Is responsible for handling the zooming in the different navigation scenarios.
 * @param map The map is required to have an active map instance while this class does calculations.
 */
class MapZoomController(private val map: MapFragment) {

    private var route: Route? = null
    private var position: GeoPosition? = null
    private var currentOffset: Int = 0
    // Calculated shapes by shape type.
    private val shapes: MutableMap<ShapeType, Shape> = mutableMapOf()

    private fun updateState(route: Route, position: GeoPosition) {
        if (route != this.route) {
            this.route = route
            shapes.clear()
        }
        if (position != this.position) {
            this.position = position
            // Offset is refreshed only when the position changes. Without active guiding it falls
            // back to 0.
            currentOffset = NavigationManager.getInstance().guiding?.offset() ?: 0
        }
    }

    private fun updateShape(offset: Int, endOffset: Int, type: ShapeType) {
        val route = route ?: return
        // A start beyond the end clamps to length 0 rather than going negative.
        val length = max(endOffset - offset, 0)
        // By default, the interval of location points in the shape is 10 m.
        var interval = 10L * 2.0.pow(log2((length.toDouble() / 1000).coerceAtLeast(1.0)).toInt()).toLong()
        // Rebuild only when the interval or end offset changes. A moved start alone reuses the
        // cached shape and skips its passed points below. Interval is 10 m times a power of two
        // taken from whole kilometres: 5000 m gives log2(5)=2.32, truncated to 2, so 40 m.
        // Anything under 2 km stays at 10 m.
        if (interval != shapes[type]?.interval || endOffset != shapes[type]?.endOffset) {
            MapZoomLogger.logger.fine { describeShapeType(type) }
            // The exact end position is appended so the shape reaches endOffset even when it falls
            // between interval steps. A null result drops the cached shape for this type.
            route.shapePositions(offset, length, interval)?.apply {
                route.positionAt(endOffset)?.let { add(it) }
            }?.let {
                shapes[type] = Shape(it, interval, offset, endOffset)
            } ?: run {
                shapes.remove(type)
            }
        }
        shapes[type]?.let {
            if (it.points.isNotEmpty()) {
                // Skip shape points that have already been passed.
                var skipped = max(0, ceil((offset - it.startOffset).toDouble() / it.interval).toInt())
                // Rounds up so a partly passed step is skipped too: start 100, offset 135,
                // interval 10 gives ceil(3.5)=4. When every point is passed, no zoom is applied.
                if (skipped < it.points.size) {
                    // The current position comes first so the bounds always cover it as well as
                    // the points ahead.
                    val shapePoints = mutableListOf(position).apply {
                        addAll(it.points.subList(skipped, it.points.size))
                    }
                    // Do the zoom calculation according to the shape.
                    // It can take into account the current position as well as shape points.
                    map.applyBounds(GeoBounds(shapePoints), 1000L, 3750L)
                }
            } else {
                // An empty shape clears the cached shapes of both types, not only this one.
                shapes.clear()
            }
        }
    }

    /**
     * @return Human readable shape type description.
     */
    private fun describeShapeType(type: ShapeType): String {
        return "Recalculate route shape for type $type"
    }

    /**
     * Zoom to maneuver.
     * @param route The current route.
     * @param position The position along the current route.
     */
    fun updateManeuverShape(route: Route, position: GeoPosition) {
        // Runs first so currentOffset and this.route are current before the end offset is derived.
        updateState(route, position)
        // Get the maneuver offset ahead of the current offset, with a margin.
        val endOffset = (this.route?.maneuverAt(currentOffset, true)?.offset() ?: (currentOffset + 10)) + 20
        updateShape(currentOffset, endOffset, ShapeType.MANEUVER)
    }

    /**
     * Update waypoint shape.
     * @param route The current route.
     * @param position The position along the current route.
     */
    fun updateWaypointShape(route: Route, position: GeoPosition) {
        updateState(route, position)
        // Get the next waypoint offset.
        val endOffset = this.route?.firstWaypointInfo(currentOffset)?.offset() ?: (currentOffset + 10)
        updateShape(currentOffset, endOffset, ShapeType.WAYPOINT)
    }

    /**
     * Zoom around the position.
     * @param position The position to zoom around.
     */
    fun zoomAround(position: GeoPosition) {
        // Fixed box of 0.020 degrees on each side of the position, animated with duration 3750.
        map.zoomToBoundsWithDuration(
            GeoBounds(
                GeoPosition(position.latitude + 0.020, position.longitude - 0.020),
                GeoPosition(position.latitude - 0.020, position.longitude + 0.020)
            ),
            true,
            3750
        )
    }

    /**
     * Zoom to the entire route.
     * @param route The route to zoom.
     */
    fun fitRoute(route: Route) {
        map.zoomToRoute(route)
    }
    
    /**
     * Shape type.
     */
    private enum class ShapeType {
        WAYPOINT, MANEUVER
    }

    /**
     * Represents shape containing starting/ending offsets, interval and points.
     * @param points The points along the route.
     * @param interval The distance between shape points.
     * @param startOffset The shape starting offset.
     * @param endOffset The shape ending offset.
     */
    private data class Shape(val points: List<GeoPosition>, val interval: Long, val startOffset: Int, val endOffset: Int)

}
