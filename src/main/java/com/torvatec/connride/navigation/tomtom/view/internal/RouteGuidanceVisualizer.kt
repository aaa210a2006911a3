/*
 * Listens to navigation events and keeps the map's view of the active route in step with them.
 * onRouteCalculated, onRouteUpdated and onDestinationReached store the new active route (or null)
 * and call updateActiveRouteVisibility. That method finds or creates the matching MapRouteTomTom,
 * marks it selected and sets its visibility from the fragment's isAutoZoom flag. All other
 * callbacks are ignored. setActiveRoute only stores a route, so updateActiveRouteVisibility must
 * be called afterwards for the map to change.
 */
package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.NavigationListener
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.tomtom.view.MapFragmentTomTom
import com.torvatec.connride.navigation.tomtom.view.MapRouteTomTom
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom
import com.obsatro.navkit.map.extension.routes.OperationUnavailable

import java.math.BigInteger

internal class RouteGuidanceVisualizer(private val mapFragment: MapFragmentTomTom) : NavigationListener {
    private var activeRoute: Route? = null
    /**
     * Map view last shown for activeRoute; it is removed when the route is replaced or when no
     * RouteTomTom is active.
     */
    private var activeMapRoute: MapRouteTomTom? = null

    override fun onGuidanceStateChanged(state: Guiding.GuidingState) {
        /* NOP */
    }

    override fun onPositionUpdate(newLocation: GeoPosition, confidence: Int) {
        /* NOP */
    }

    override fun onRouteCalculated(route: Route) {
        RouteLog.logger.finest("onGuidingStarted: route=$route")
        activeRoute = route
        updateActiveRouteVisibility()
    }

    override fun onSegmentChanged(newSegmentIndex: Int) {
        /* NOP */
    }

    override fun onRouteStarted() {
        /* NOP */
    }

    /**
     * The old map view is removed before the new route is stored, so the next visibility update
     * finds or creates a view for the new route handle.
     */
    override fun onRouteUpdated(route: Route, segmentChanged: Boolean, upToSegment: Int) {
        RouteLog.logger.finest("onGuidingActiveRouteChanged: $route")
        removeActiveMapRoute()
        activeRoute = route
        updateActiveRouteVisibility()
    }

    override fun onRouteStopped() {
        /* NOP */
    }

    override fun onDestinationReached() {
        RouteLog.logger.finest("onGuidingStopped")
        activeRoute = null
        updateActiveRouteVisibility()
        // Assigning cameraMode its own value runs the property setter again with the current mode.
        mapFragment.cameraMode = mapFragment.cameraMode
    }

    private fun removeActiveMapRoute() {
        activeMapRoute?.let {
            mapFragment.removeRouteView(it)
            activeMapRoute = null
        }
    }

    internal fun setActiveRoute(route: Route?) {
        RouteLog.logger.finest("setActiveRoute $route")
        activeRoute = route
    }

    internal fun updateActiveRouteVisibility() {
        RouteLog.logger.fine("updateActiveRouteVisibility: isShowActiveRoute=${mapFragment.isAutoZoom}, activeRoute=$activeRoute")

        // While the map is not ready nothing happens, and activeMapRoute keeps its old value.
        if (!mapFragment.isMapReady) return

        // A route that is not a RouteTomTom is treated like no route, and its view is removed
        // below.
        val routeTomTom = activeRoute as? RouteTomTom

        routeTomTom?.let {
            val routeHandle = it.routeHandle()
            // Reuses the view already registered for this route handle; otherwise it creates a new
            // view and adds it to the fragment.
            val mapRoute = mapFragment.findMapRoute(routeHandle) ?: run {
                RouteLog.logger.fine("creating new MapRoute for route $it")
                (mapFragment.createRouteView(it) as MapRouteTomTom)
                    .apply { mapFragment.addRouteView(this) }
            }

            activeMapRoute = mapRoute
            mapRoute.isSelected = true

            setRouteVisible(it, mapFragment.isAutoZoom)
        }

        if (routeTomTom == null) {
            removeActiveMapRoute()
        }
    }

    /**
     * When hiding succeeds, activeRoute becomes null, so the next updateActiveRouteVisibility
     * removes the view. If the extension throws OperationUnavailable, only a warning is logged and
     * activeRoute is unchanged.
     */
    private fun setRouteVisible(route: RouteTomTom, visible: Boolean) {
        val routeProperties = mapFragment.routeExtension
            .getRouteProperties(BigInteger.valueOf(route.routeHandle()))

        try {
            routeProperties.setVisible(visible)
            RouteLog.logger.fine("Route was set ${if (visible) "" else "in"}visible: ${route.routeHandle()}")
            activeRoute = route.takeIf { visible }
        } catch (_: OperationUnavailable) {
            RouteLog.logger.warning("Unable to make route${if (!visible) "in" else ""}visible: ${route.routeHandle()}")
        }
    }
}
