/*
 * Mirrors the navigation engine's guiding component into LiveData: the current route, the guiding
 * state, a GuidingInfo event stream and two flags derived from the route. Route and state are
 * seeded from NavigationManager at construction, then re-read once navigation is initialized, when
 * the repository also registers itself as the guiding listener. Each listener callback updates
 * route and state as needed and then republishes the GuidingInfo singleton, so observers of the
 * event stream hear about every change.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.livedata.newMutableLiveDataWithValue
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.NavigationListener
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized

class GuidingRepository : NavigationListener {

    /**
     * Singleton captured once at construction; all route and state reads go through its guiding
     * component, which may be null.
     */
    private val navigation: NavigationManager = NavigationManager.getInstance()

    private val navigationEvents: MutableLiveData<GuidingInfo> = newMutableLiveDataWithValue(GuidingInfo.getInstance())
    private val route: MutableLiveData<Route?> = newMutableLiveDataWithValue(navigation.guiding?.route)

    private val guidingState: MutableLiveData<Guiding.GuidingState?> = newMutableLiveDataWithValue(navigation.guiding?.guidingState)
    private val guidingStateLive: LiveData<Guiding.GuidingState?> get() = guidingState
    /**
     * True whenever a route is set. It reads routeLiveData, a getter over route, so route must
     * stay declared above this line because property initializers run in declaration order.
     */
    private val isGuidingActive = routeLiveData.mapToNonNull { it != null }
    /**
     * False for a null route or null calculation options; true only when those options report
     * along-polyline calculation.
     */
    private val isRouteAlongTrack = routeLiveData.mapToNonNull { it?.routeCalculationOptions?.isAlongPolyline() == true }

    init {
        // Guiding may not exist when the initializers above run, so route and state are read again
        // here and the event is republished with the fresh values.
        navigation.whenNavigationInitialized {
            navigation.guiding?.addListener(this)
            guidingState.setValueSafely(navigation.guiding?.guidingState)
            route.setValueSafely(navigation.guiding?.route)
            updateNavigationEvent()
        }
    }

    private fun updateNavigationEvent() {
        // Passes skipIfEqual = false so the same instance is still published; onRouteStarted
        // publishes the same way.
        navigationEvents.setValueSafely(GuidingInfo.getInstance(), skipIfEqual = false)
    }

    // NavigationListener

    override fun onPositionUpdate(geoPosition: GeoPosition, inAccurateNavigation: Int) {
        // Position updates leave route and state alone and only republish the event.
        updateNavigationEvent()
    }

    override fun onRouteStarted() {
        navigationEvents.setValueSafely(GuidingInfo.getInstance(), skipIfEqual = false)
    }

    override fun onRouteCalculated(route: Route) {
        // A newly calculated route clears the guiding state until onGuidanceStateChanged reports
        // one.
        guidingState.setValueSafely(null)
        this.route.setValueSafely(route)
        updateNavigationEvent()
    }

    override fun onRouteStopped() {
        // Stopping the route clears the same state as reaching the destination.
        onDestinationReached()
    }

    override fun onDestinationReached() {
        guidingState.setValueSafely(null)
        route.setValueSafely(null)
        updateNavigationEvent()
    }

    override fun onGuidanceStateChanged(guidingState: Guiding.GuidingState) {
        this.guidingState.setValueSafely(guidingState)
        updateNavigationEvent()
    }

    /**
     * The rerouted flag and segment index are not stored; the new route replaces the old one and
     * the state is cleared, as in onRouteCalculated.
     */
    override fun onRouteUpdated(route: Route, rerouted: Boolean, segmentIndex: Int) {
        guidingState.setValueSafely(null)
        this.route.setValueSafely(route)
        updateNavigationEvent()
    }

    override fun onSegmentChanged(segmentIndex: Int) {
        updateNavigationEvent()
    }

    // Getters

    val routeLiveData: LiveData<Route?> get() = route

    val navigationEventLiveData: LiveData<GuidingInfo> get() = navigationEvents

    val guidingStateLiveData: LiveData<Guiding.GuidingState?> get() = guidingStateLive

    val isGuidingActiveLiveData: NonNullLiveData<Boolean> get() = isGuidingActive

    val isRouteAlongTrackLiveData: NonNullLiveData<Boolean> get() = isRouteAlongTrack

}
