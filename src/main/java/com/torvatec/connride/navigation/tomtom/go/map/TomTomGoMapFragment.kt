package com.torvatec.connride.navigation.tomtom.go.map

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.util.MarkerClusterer
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.Polyline
import com.torvatec.connride.navigation.view.RouteView
import com.torvatec.connride.navigation.view.ViewOverlay
import java.util.Locale
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

/**
 * The map view of the navigation library, a plain stand-in for its map renderer, which can't be had: it draws
 * nothing, but keeps what it is told. The camera is a center and a zoom level on a Web Mercator map of 256 px
 * tiles over the fragment's view, from which the visible bounds, screen points and the map scale follow; markers,
 * polylines, route views and overlays are kept in lists; the lifecycle listener hears of the map's view. A tap on
 * the map selects the nearest shown marker within [MARKER_TOUCH_DP] of it, else is a click on the map at that
 * point; a long press is a long click there. It draws no routes or POIs, so it reports no taps on them.
 * [prepare] registers it as the map that [MapFragment.create] makes.
 */
class TomTomGoMapFragment : MapFragment() {

    /** A route drawn with the color and width it is given. */
    class TomTomGoRouteView(route: Route) : RouteView(route) {
        var routeColor: Int = 0
            private set
        var lineWidth: Int = 0
            private set

        override fun setColor(strongColor: Int) {
            routeColor = strongColor
        }

        override fun setWidth(index: Int) {
            lineWidth = index
        }
    }

    private var center = GeoPosition(0.0, 0.0)
    private var zoom = MIN_ZOOM
    private var tilt = 0.0
    private var bearing = 0.0
    private val padding = intArrayOf(0, 0, 0, 0)
    private var locale: Locale = Locale.getDefault()
    private var tiltEnabled = true
    private var scaleBarVisible = true
    private var paused = false
    private var markerClusterer: MarkerClusterer? = null
    private val hiddenCategories = mutableSetOf<Marker.MarkerCategory>()
    private val markers = LinkedHashSet<Marker>()
    private val polylines = mutableListOf<Polyline>()
    private val routeViews = LinkedHashSet<RouteView>()
    private val componentViews = mutableListOf<ViewOverlay<*>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            componentViews.forEach { addView(it.view) }
            val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(event: MotionEvent): Boolean = true

                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    markerAt(event.x, event.y)?.let { fireMarkerSelected(it) } ?: fireMapClicked(positionAt(event.x, event.y))
                    return true
                }

                override fun onLongPress(event: MotionEvent) {
                    fireMapLongClicked(positionAt(event.x, event.y))
                }
            })
            setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The renderer holds the map from here on: callers draw and move it only while it is locked,
        // from onMapCreated on.
        isMapLocked = true
        lifecycleListener?.onMapCreated(this)
        lifecycleListener?.onMapReady(this)
    }

    override fun onDestroyView() {
        (view as? ViewGroup)?.removeAllViews()
        isMapLocked = false
        super.onDestroyView()
        lifecycleListener?.onMapDestroyed(this)
    }

    override fun resume() {
        paused = false
    }

    override fun pause() {
        paused = true
    }

    // ------------------------------------------------------------------------------------------------
    // Camera
    // ------------------------------------------------------------------------------------------------

    private fun viewWidth(): Int = view?.width?.takeIf { it > 0 } ?: displayMetrics().widthPixels

    private fun viewHeight(): Int = view?.height?.takeIf { it > 0 } ?: displayMetrics().heightPixels

    private fun displayMetrics() = (context?.resources ?: Resources.getSystem()).displayMetrics

    private fun worldSize(): Double = TILE_SIZE * 2.0.pow(zoom)

    /** Moves the camera, telling the listeners of a new zoom and of the new visible bounds. */
    private fun moveCamera(position: GeoPosition, newZoom: Double, animationDuration: Long) {
        val oldZoom = zoom
        if (position.isValid) {
            center = position
        }
        zoom = newZoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
        if (zoom != oldZoom) {
            fireZoomChanged(zoom, zoom > oldZoom, false)
        }
        fireBoundsChanged(animationDuration > 0)
    }

    override fun applyCenter(position: GeoPosition, animationDuration: Long, desiredScale: MapFragment.CenterScale) {
        val newZoom = when (desiredScale) {
            MapFragment.CenterScale.NO_CHANGE -> zoom
            MapFragment.CenterScale.DEFAULT -> DEFAULT_ZOOM
            MapFragment.CenterScale.OVERVIEW -> OVERVIEW_ZOOM
            MapFragment.CenterScale.NO_MAP -> MIN_ZOOM
        }
        moveCamera(position, newZoom, animationDuration)
    }

    /** Centers the bounds and takes the largest zoom that shows them inside the padded view. */
    override fun applyBounds(bounds: GeoBounds, ms: Long, projectAtMayBe: Long?) {
        if (!bounds.isValid) {
            return
        }
        val spanX = x(bounds.max.longitude) - x(bounds.min.longitude)
        val spanY = y(bounds.min.latitude) - y(bounds.max.latitude)
        val width = (viewWidth() - padding[0] - padding[2]).coerceAtLeast(1)
        val height = (viewHeight() - padding[1] - padding[3]).coerceAtLeast(1)
        val fit = min(width / (TILE_SIZE * spanX), height / (TILE_SIZE * spanY))
        val newZoom = (if (fit.isInfinite()) MAX_ZOOM else log2(fit)).coerceIn(MIN_ZOOM, MAX_ZOOM)
        val world = TILE_SIZE * 2.0.pow(newZoom)
        val target = GeoPosition(
            latitude(y(bounds.center.latitude) - (padding[1] - padding[3]) / 2.0 / world),
            longitude(x(bounds.center.longitude) - (padding[0] - padding[2]) / 2.0 / world)
        )
        moveCamera(target, newZoom, ms)
    }

    override fun applyZoomLevel(zoom: Double, animation: Long) {
        moveCamera(center, zoom, animation)
    }

    override fun animateToPositionAndZoom(targetPosition: GeoPosition, duration: Long, zoom: Double, animationDuration: Long) {
        moveCamera(targetPosition, zoom, animationDuration)
    }

    /** [duration] is the map scale (1 : n) that the camera is to show, used when no zoom is given. */
    override fun applyCameraState(
        cameraMode: MapFragment.CameraMode?, trackTarget: Boolean, target: GeoPosition?, duration: Long?, zoom: Double?,
        tilt: Double?, bearing: Double?, animationDuration: Long
    ) {
        cameraMode?.let { setCameraModeWithDuration(it, animationDuration, true) }
        tilt?.let { this.tilt = it }
        bearing?.let { this.bearing = it }
        val newZoom = zoom ?: duration?.takeIf { it > 0 }?.let { log2(scaleAtZoom(MIN_ZOOM) / it) } ?: this.zoom
        moveCamera(target ?: center, newZoom, animationDuration)
    }

    override fun applyCameraAnimation(nextListId: Long, animationSpeed: Long) {
        fireCameraAnimated(nextListId, animationSpeed > 0, false)
    }

    override fun setCameraTilt(tilt: Double?) {
        this.tilt = tilt ?: 0.0
    }

    override fun getZoomLevel(): Double = zoom

    override fun getCenterPosition(): GeoPosition = center

    override fun getVisibleBounds(): GeoBounds {
        val world = worldSize()
        val halfWidth = viewWidth() / 2.0 / world
        val halfHeight = viewHeight() / 2.0 / world
        val centerX = x(center.longitude)
        val centerY = y(center.latitude)
        return GeoBounds(
            GeoPosition(latitude(centerY + halfHeight), longitude(centerX - halfWidth)),
            GeoPosition(latitude(centerY - halfHeight), longitude(centerX + halfWidth))
        )
    }

    /** The position shown at the screen point ([toScreenPoint] reversed). */
    private fun positionAt(screenX: Float, screenY: Float): GeoPosition {
        val world = worldSize()
        return GeoPosition(
            latitude(y(center.latitude) + (screenY - viewHeight() / 2.0) / world),
            longitude(x(center.longitude) + (screenX - viewWidth() / 2.0) / world)
        )
    }

    /** The shown marker nearest to the screen point, if one is within [MARKER_TOUCH_DP] of it. */
    private fun markerAt(screenX: Float, screenY: Float): Marker? {
        val reach = MARKER_TOUCH_DP * displayMetrics().density
        return markers.filter { it.position.isValid && it.category !in hiddenCategories }
            .map { it to toScreenPoint(it.position).let { point -> hypot(point.x - screenX, point.y - screenY) } }
            .filter { it.second <= reach }
            .minByOrNull { it.second }?.first
    }

    override fun isPositionVisible(position: GeoPosition): Boolean = getVisibleBounds().contains(position)

    override fun toScreenPoint(position: GeoPosition): Point {
        val world = worldSize()
        return Point(
            ((x(position.longitude) - x(center.longitude)) * world + viewWidth() / 2.0).toInt(),
            ((y(position.latitude) - y(center.latitude)) * world + viewHeight() / 2.0).toInt()
        )
    }

    /** The map scale (1 : n) at the center: ground meters per meter of screen. */
    override fun getTransitionDuration(): Long = scaleAtZoom(zoom).toLong()

    private fun scaleAtZoom(level: Double): Double =
        EQUATOR_METERS_PER_PIXEL * cos(Math.toRadians(center.latitude)) / 2.0.pow(level) * displayMetrics().xdpi / METERS_PER_INCH

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    override fun setTiltEnabled(enabled: Boolean) {
        tiltEnabled = enabled
    }

    override fun setScaleBarVisible(visible: Boolean) {
        scaleBarVisible = visible
    }

    override fun setCompassEnabled(enable: Boolean) {
        isShowCompass = enable
    }

    override fun setTrafficVisible(showTraffic: Boolean) {
        isShowTraffic = showTraffic
    }

    override fun setLocale(newLocale: Locale) {
        locale = newLocale
    }

    // ------------------------------------------------------------------------------------------------
    // Map objects
    // ------------------------------------------------------------------------------------------------

    override fun createMarkerView(context: Context, resourceId: Int, anchorPoint: Marker.Anchor, padding: Int): Marker =
        Marker().apply {
            if (resourceId != 0) {
                setIconResourceWithPadding(context, resourceId, anchorPoint, padding)
            }
        }

    // Markers changed by the app itself are not reported back: the map's listeners hear of markers the rider
    // touches (a cluster's markers, whose callout the trip map opens), and this map draws no clusters.
    override fun addMarker(marker: Marker) {
        markers.add(marker)
    }

    override fun removeMarker(marker: Marker) {
        markers.remove(marker)
    }

    override fun clearMarkers() {
        markers.clear()
    }

    override fun getMarkers(): Set<Marker> = markers

    override fun showMarkerCategories(vararg category: Marker.MarkerCategory) {
        hiddenCategories.removeAll(category.toSet())
    }

    override fun hideMarkerCategories(vararg category: Marker.MarkerCategory) {
        hiddenCategories.addAll(category)
    }

    override fun setGestureListener(markerCluster: MarkerClusterer) {
        markerClusterer = markerCluster
    }

    /** The third argument is the line's color. */
    override fun createPolyline(context: Context, doublePos: List<GeoPosition>, resourceId: Int): Polyline =
        Polyline().apply {
            setPoints(doublePos)
            strokeColor = resourceId
        }

    override fun addPolyline(polyline: Polyline) {
        polylines.add(polyline)
    }

    override fun createRouteView(route: Route): RouteView = TomTomGoRouteView(route)

    override fun addRouteView(route: RouteView) {
        routeViews.add(route)
    }

    override fun updateRouteView(routeView: RouteView) {
        if (routeViews.remove(routeView)) {
            routeViews.add(routeView)
        }
    }

    override fun removeRouteView(route: RouteView) {
        routeViews.remove(route)
    }

    override fun clearRoutes() {
        routeViews.clear()
    }

    override fun getRouteViews(): Collection<RouteView> = routeViews

    override fun <T : View> createComponentView(context: Context, view: T): ViewOverlay<T> = ViewOverlay(view)

    override fun addComponentView(componentLayer: ViewOverlay<*>) {
        componentViews.add(componentLayer)
        (view as? ViewGroup)?.addView(componentLayer.view)
    }

    override fun removeComponentView(componentLayer: ViewOverlay<*>) {
        componentViews.remove(componentLayer)
        (view as? ViewGroup)?.removeView(componentLayer.view)
    }

    companion object {
        private const val TILE_SIZE = 256.0
        private const val MIN_ZOOM = 0.0
        private const val OVERVIEW_ZOOM = 10.0
        private const val DEFAULT_ZOOM = 15.0
        private const val MAX_ZOOM = 20.0
        private const val EQUATOR_METERS_PER_PIXEL = 2 * PI * 6378137.0 / TILE_SIZE
        private const val METERS_PER_INCH = 0.0254
        private const val MAX_LATITUDE = 85.05112878
        private const val MARKER_TOUCH_DP = 24f

        /** Web Mercator: longitude and latitude as fractions 0..1 of the world's width and height. */
        private fun x(longitude: Double): Double = (longitude + 180.0) / 360.0

        private fun y(latitude: Double): Double {
            val phi = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
            return (1.0 - ln(tan(phi) + 1.0 / cos(phi)) / PI) / 2.0
        }

        private fun longitude(x: Double): Double = x * 360.0 - 180.0

        private fun latitude(y: Double): Double = Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * y))))

        /** Registers this class as the map that [MapFragment.create] makes; the navigation's initializer calls it. */
        fun prepare() {
            fragmentClass = TomTomGoMapFragment::class.java
        }
    }
}
