/*
 * Wraps a TomTomNavigation so that each new active route is passed to the traffic service, and so
 * that the navigation and its map-matched location provider follow this component's pause and
 * resume. The route listener is registered and navigation is started during construction, and
 * destroy removes the listener again. Location-updated listeners are stored in one shared set, and
 * they are notified only after a TomTom provider has been refreshed.
 */
package com.torvatec.connride.navigation.tomtom.go.navigation

import androidx.annotation.Keep
import com.torvatec.connride.navigation.component.LocationNavigation
import com.torvatec.connride.navigation.tomtom.go.position.TomTomLocationProvider
import com.obsatro.sdk.location.mapmatched.MapMatchedLocationProvider
import com.obsatro.sdk.navigation.ActiveRouteChangedListener
import com.obsatro.sdk.navigation.TomTomNavigation
import com.obsatro.sdk.traffic.Traffic
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Keep
class TomTomGoNavigation private constructor(
    val navigation: TomTomNavigation,
    val mapMatchingLocationProvider: MapMatchedLocationProvider,
    private val traffic: Traffic,
    private val useFallBackLocation: Boolean
) : LocationNavigation() {

    /**
     * Adding a listener twice is ignored. Listeners can be added or removed while the main-thread
     * notification loop is iterating.
     */
    private val onLocationProviderUpdatedListeners = CopyOnWriteArraySet<LocationUpdateListener>()

    private var resumeJob: Job? = null

    /**
     * Each route change replaces the routes used for traffic with a one-element list that holds
     * the new active route's geometry.
     */
    private var routeChangeListener = ActiveRouteChangedListener { activeRoute ->
        val navigatedRoutes = listOf(activeRoute.geometry)
        logger.fine("Update routes for traffic. Traffic tpeg: $traffic, navigatedRoutes: $navigatedRoutes")

        traffic.updateRoutesForTraffic(navigatedRoutes)
    }

    /**
     * The map-matched provider is built from the same navigation instance that this class then
     * starts and pauses.
     */
    constructor(
        navigation: TomTomNavigation,
        traffic: Traffic,
        useFallBackLocation: Boolean
    ) : this(navigation, MapMatchedLocationProvider(navigation), traffic, useFallBackLocation)

    init {
        // The listener is registered before start, so it is already in place once navigation runs.
        navigation.addActiveRouteChangedListener(routeChangeListener)
        navigation.start()
    }

    override fun addLocationUpdatedListener(listener: LocationUpdateListener) {
        onLocationProviderUpdatedListeners.add(listener)
    }

    override fun destroy() {
        super.destroy()
        // Only the route listener is removed here. Navigation itself is not stopped.
        navigation.removeActiveRouteChangedListener(routeChangeListener)
    }

    override fun pause() {
        super.pause()

        // Pause disables both providers. Resume enables them again in the same order.
        resumeJob?.cancel()
        navigation.locationProvider.disable()
        mapMatchingLocationProvider.disable()
    }

    override fun refreshLocationProvider() {
        GlobalScope.launch(Dispatchers.Main) {
            (navigation.locationProvider as? TomTomLocationProvider)?.refreshProvider {
                onLocationProviderUpdatedListeners.forEach { listener ->
                    listener.onLocationUpdated()
                }
            }
        }
    }

    override fun removeLocationUpdatedListener(listener: LocationUpdateListener) {
        onLocationProviderUpdatedListeners.remove(listener)
    }

    override fun resume() {
        super.resume()

        // On the main thread, the navigation provider is enabled first. It then applies the last
        // known location, which only happens for a TomTomLocationProvider, and the map-matched
        // provider is enabled last.
        resumeJob = GlobalScope.launch(Dispatchers.Main) {
            navigation.locationProvider.enable()
            (navigation.locationProvider as? TomTomLocationProvider)?.applyLastKnownLocation(useFallBackLocation)
            mapMatchingLocationProvider.enable()
        }
    }
}
