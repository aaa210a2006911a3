/*
 * Simulates travel along a planned route by interpolating its route points at a constant speed
 * through the SDK's simulation provider. Each simulated location is recorded as the last known
 * location and then forwarded to this provider's own listeners. Before any update arrives, the
 * last known location is the route's first point. finish runs the end callback first and then
 * disables and closes the simulation.
 */
package com.torvatec.connride.navigation.tomtom.go.position

import com.obsatro.quantity.Speed
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.location.OnLocationUpdateListener
import com.obsatro.sdk.location.simulation.SimulationLocationProvider
import com.obsatro.sdk.location.simulation.strategy.InterpolationStrategy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Logger
import com.torvatec.connride.navigation.tomtom.go.routing.PlannedRoute

class RouteSimulationLocationProvider(
    route: PlannedRoute,
    initialSpeedKmH: Int,
    private val onSimulationEnd: () -> Unit
) : LocationProvider {

    companion object {
        private val logger = Logger.getLogger(RouteSimulationLocationProvider::class.java.simpleName)
    }

    private val listeners = CopyOnWriteArrayList<OnLocationUpdateListener>()
    private val forwardingListener = OnLocationUpdateListener { location ->
        dispatchLocation(location)
    }

    private var lastLocation: GeoLocation

    /**
     * The speed converts from km/h to m/s. For example, 50 km/h divided by 3.6 gives about 13.9
     * m/s. The Int is divided by a Double, so the fraction is kept.
     */
    private val interpolationStrategy = InterpolationStrategy(
        route = route.route.routePoints.map { routePoint -> GeoLocation(routePoint.coordinate) },
        speed = Speed.metersPerSecond(initialSpeedKmH / 3.6).also { speed ->
            logger.fine { "Set simulation speed to: $speed" }
        }
    )

    /**
     * The created provider is cast to SimulationLocationProvider, and the forwarding listener is
     * attached to it so that its updates reach dispatchLocation.
     */
    private val simulationProvider = (SimulationLocationProvider.create(
        strategy = interpolationStrategy
    ) as SimulationLocationProvider).apply {
        addOnLocationUpdateListener(forwardingListener)
    }

    init {
        // The route must have at least one point, because first() throws NoSuchElementException on
        // an empty list.
        lastLocation = GeoLocation(route.route.routePoints.first().coordinate)
    }

    override fun addOnLocationUpdateListener(listener: OnLocationUpdateListener) {
        listeners.add(listener)
    }

    override fun close() {
        simulationProvider.close()
        simulationProvider.removeOnLocationUpdateListener(forwardingListener)
    }

    override fun disable() {
        simulationProvider.disable()
    }

    override fun enable() {
        simulationProvider.enable()
    }

    fun finish() {
        // The callback runs before disable and close, while the simulation is still enabled.
        onSimulationEnd()

        disable()
        close()
    }

    override val lastKnownLocation: GeoLocation
        get() = lastLocation

    override fun removeOnLocationUpdateListener(listener: OnLocationUpdateListener) {
        listeners.remove(listener)
    }

    private fun dispatchLocation(location: GeoLocation) {
        // The location is stored before listeners are called, so a listener that reads
        // lastKnownLocation sees the new location.
        lastLocation = location

        listeners.forEach { listener ->
            listener.onLocationUpdate(location)
        }
    }
}
