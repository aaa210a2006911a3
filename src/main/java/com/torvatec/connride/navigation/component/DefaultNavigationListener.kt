/*
 * Gives every NavigationListener callback an empty body, so an open subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route

/**
 * A default implementation of [NavigationListener] with empty methods.
 */
open class DefaultNavigationListener : NavigationListener {
    /**
     * Each body does nothing, so an override gains nothing from calling super, and any event left
     * unoverridden is dropped.
     */
    override fun onRouteCalculated(route: Route) {}
    override fun onRouteStarted() {}
    override fun onRouteStopped() {}
    override fun onDestinationReached() {}
    override fun onRouteUpdated(route: Route, hasMajorChanges: Boolean, routeSegmentIndex: Int) {}
    override fun onSegmentChanged(routeSegmentIndex: Int) {}
    override fun onGuidanceStateChanged(state: Guiding.GuidingState) {}
    override fun onPositionUpdate(geoPosition: GeoPosition, routeSegmentIndex: Int) {}
}
