/*
 * Moves the map camera during navigation. It can frame a position, a whole route, the remaining
 * route, or the stretch up to the next maneuver or waypoint, and it can step or set the zoom
 * level. Bounds-based moves go out through onLookAt, plain zoom changes go through
 * onApplyCameraOptions, and getZoom supplies the current level. Sampled route points are cached
 * per ShapeType in shapes, so repeated calls for the same target reuse those points and only skip
 * the ones already passed. For maneuver and waypoint framing, the current route offset comes from
 * the guiding progress of the lazily resolved navigation initializer.
 */
package com.torvatec.connride.navigation.tomtom.go.map.zoom

import camera.CameraUpdate
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route2
import com.torvatec.connride.navigation.model.RouteProgress2
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.obsatro.sdk.map.display.camera.CameraOptions
import com.obsatro.sdk.map.display.camera.CameraOptionsFactory
import java.util.logging.Logger
import kotlin.math.ceil
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.pow
import mapscale.ZoomScaleConverter
import zoom.ZoomOperator

class TomTomZoomOperator(
    private val onApplyCameraOptions: (CameraOptions, animationDuration: Long, dbgTag: String) -> Unit,
    private val onLookAt: (CameraUpdate) -> Unit,
    private val onBlockAutoZoom: () -> Unit,
    private val getZoom: () -> Double,
) : ZoomOperator, org.koin.standalone.KoinComponent {

    companion object {
        private val LOG = Logger.getLogger(TomTomZoomOperator::class.java.name)
    }

    private val navigationInitializer: TomTomGoNavigationInitializer by lazy {
        getKoin().get<TomTomGoNavigationInitializer>()
    }

    /**
     * Holds one sampled shape per ShapeType. An entry is rebuilt when its interval or end offset
     * changes, and it is dropped when sampling returns null.
     */
    private val shapes = mutableMapOf<ShapeType, Shape>()

    /**
     * points holds samples taken from startOffset every interval units, with the point at
     * endOffset appended last.
     */
    private data class Shape(
        val points: MutableList<GeoPosition>,
        val interval: Long,
        val startOffset: Int,
        val endOffset: Int,
    )

    private fun updateShape(
        route: Route2,
        position: GeoPosition,
        startOffset: Int,
        endOffset: Int,
        type: ShapeType,
    ) {
        // The shape points are evenly spaced based on the interval value.
        // An existing shape with the same interval and end offset is reused as is.
        val length = max(endOffset - startOffset, 0)
        // Calculate interval as 10 times a power of 2 that grows with the length, with a minimum of 10.
        val interval = 10L * 2.0.pow(log2((length / 1000.0).coerceAtLeast(1.0)).toInt()).toLong()
        // Worked interval: a length of 5000 gives log2(5) ≈ 2.32, which truncates to 2, so the
        // interval is 10 × 4 = 40. Any length up to 1999 gives 10, and a length of 2000 gives 20.
        val existingShape = shapes[type]
        // A change in start offset alone keeps the cached points, because the index skip below
        // accounts for progress along the route.
        if (existingShape == null || interval != existingShape.interval || shapes[type]?.endOffset != endOffset) {
            route
                .getShapePoints(startOffset, length, interval)
                ?.apply {
                    // The end point is appended so the framed bounds always reach endOffset, even
                    // when it falls between two samples.
                    route.getPointAt(endOffset)?.let(::add)
                }
                ?.let {
                    shapes[type] = Shape(
                        points = it,
                        interval = interval,
                        startOffset = startOffset,
                        endOffset = endOffset,
                    )
                } ?: run {
                // When getShapePoints returns null, the cached entry for this type is removed and
                // nothing is framed.
                shapes.remove(type)
            }
        }
        val shape = shapes[type]
        if (shape != null) {
            if (shape.points.isNotEmpty()) {
                // Skip the shape points that already lie behind the start offset
                val i = max(0, ceil((startOffset - shape.startOffset) / shape.interval.toDouble()).toInt())
                // When every sample lies behind the current start, no camera update is sent.
                if (i < shape.points.size) {
                    onLookAt(
                        CameraUpdate(
                            bounds = GeoBounds(listOf(position) + shape.points.subList(i, shape.points.size)),
                            animationDurationMillis = 1000L,
                            zoom = 17.0,
                        ),
                    )
                }
            } else {
                // An empty point list clears every cached shape, not only the one for this type.
                shapes.clear()
            }
        }
    }

    override fun zoomToPosition(position: GeoPosition) {
        // A fixed offset of 0.02 degrees on each axis builds a box around the position, which is
        // sent together with zoom 17.
        val dlat = 0.02
        val dlong = 0.02
        onLookAt(
            CameraUpdate(
                bounds = GeoBounds(
                    southwest = GeoPosition(
                        latitude = position.latitude - dlat,
                        longitude = position.longitude - dlong,
                    ),
                    northeast = GeoPosition(
                        latitude = position.latitude + dlat,
                        longitude = position.longitude + dlong,
                    ),
                ),
                zoom = 17.0,
            )
        )
    }

    override fun onRouteUpdate(route: Route2, position: GeoPosition?) {
        if (position != null) {
            updateShape(
                route = route,
                position = position,
                startOffset = 0,
                endOffset = route.length,
                type = ShapeType.REMAINING_ROUTE,
            )
        } else {
            // Without a position, the whole route is framed instead of a sampled shape.
            onLookAt(
                CameraUpdate(
                    routes = listOf(route),
                    topFixed = false,
                )
            )
        }
    }

    override fun getZoomScale() = ZoomScaleConverter.toScale(getZoomLevel())

    override fun getZoomLevel(): Double {
        return getZoom()
    }

    override fun stepZoom(zoomIn: Boolean): Double {
        LOG.fine("mmcZoom:" + (if (zoomIn) "in" else "out"))
        // Auto zoom is blocked before the manual step. The new level is then clamped and applied:
        // for example, 17.6 zoomed in becomes 18.6, is clamped to 18.0, and that value is applied.
        onBlockAutoZoom()
        return (getZoomLevel() + (if (zoomIn) 1 else -1))
            .coerceIn(7.0..18.0)
            .also(::applyZoom)
    }

    override fun addWaypointShape(route: Route2, position: GeoPosition) {
        // The offset falls back to 0 when no progress is available, and no shape is built when the
        // route has no waypoint.
        val routeOffset = navigationInitializer.guiding.progress.value?.routeOffset ?: 0
        val waypoint = RouteProgress2.findWaypoint(route)
        if (waypoint != null) {
            updateShape(
                route = route,
                position = position,
                startOffset = routeOffset,
                endOffset = waypoint.offset + 20,
                type = ShapeType.WAYPOINT,
            )
        }
    }

    override fun addManeuverShape(route: Route2, position: GeoPosition) {
        val routeOffset = navigationInitializer.guiding.progress.value?.routeOffset ?: 0
        // With a maneuver ahead, the end offset is 20 past it; without one, the end offset becomes
        // routeOffset + 30.
        val maneuver = route.getManeuver(routeOffset, true)
        updateShape(
            route = route,
            position = position,
            startOffset = routeOffset,
            endOffset = (maneuver?.offset ?: (routeOffset + 10)) + 20,
            type = ShapeType.MANEUVER,
        )
    }

    private enum class ShapeType {
        WAYPOINT,
        MANEUVER,
        REMAINING_ROUTE,
    }

    override fun applyZoom(targetZoom: Double) {
        // Zoom changes are applied with a zero animation duration and a tag that carries the
        // target level.
        onApplyCameraOptions(
            CameraOptionsFactory.zoomTo(targetZoom),
            0,
            "zoom $targetZoom",
        )
    }
}
