/*
 * Robolectric tests drive the navigation manager end to end: each test creates it, polls until it
 * and its routing component exist, and then checks a planned route, the guidance events or the
 * route kept for a restart. Route planning reports back through callbacks, so the Result adapter
 * records them and tests poll its flags with waitFor instead of blocking. Koin is started empty
 * before every test and resetApp runs after it. Expected lengths are built from
 * Location.distanceBetween, the straight-line distance between two coordinates.
 */
package com.torvatec.connride.navigation

import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import android.location.Location
import android.os.Looper
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.NavigationListener
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculator
import com.torvatec.connride.navigation.component.routing.RouteCalculation
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationManagerTest {

    /**
     * Fixture points for start, waypoint and destination; the waypoint is a plain GeoPosition
     * without an address, while start and destination carry one.
     */
    private val marienplatz = GeocodedPosition(48.1372, 11.5755, address = "Marienplatz, Munich")
    private val wolfratshausen = GeoPosition(47.9133, 11.4222)
    private val kochel = GeocodedPosition(47.6166, 11.3493, address = "Kesselbergstrasse, Kochel am See")

    @Before
    fun startContainer() {
        StandAloneContext.startKoin(emptyList())
    }

    @After
    fun resetNavigation() {
        resetApp()
    }


    private fun startNavigation(): NavigationManager {
        val manager = NavigationManager.createInstance(RuntimeEnvironment.getApplication())
        // Both the static initialised flag and the routing component must be present, since
        // callers dereference routing with !! right after this returns.
        waitFor("navigation initialised") { NavigationManager.isInitialized() && manager.routing != null }
        return manager
    }

    /**
     * Polls until onRouteCalculationFinished has fired, then returns the route; if the calculation
     * ended without a route, the !! throws NullPointerException.
     */
    private fun plan(manager: NavigationManager, options: RouteCalculationOptions): Route {
        val result = Result()
        manager.routing!!.calculateRoute(options, result)
        waitFor("route planned") { result.finished }
        return result.route!!
    }

    /**
     * distanceBetween writes metres into the first slot of the given array; the also block fills a
     * one-slot array and [0] reads it back as a Double.
     */
    private fun meters(from: GeoPosition, to: GeoPosition) = FloatArray(1).also {
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, it)
    }[0].toDouble()

    /**
     * Collects the three routing callbacks; finished is set only by onRouteCalculationFinished, so
     * the failure test waits on error instead of finished.
     */
    private class Result : RouteCalculator.RouteCalculatorAdapter() {
        var route: Route? = null
        var error: Error? = null
        var finished = false

        override fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route) {
            route = calculatedRoute
        }

        override fun onRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions) {
            finished = true
        }

        override fun onError(routeCalculation: RouteCalculation, routeOptions: RouteCalculationOptions, error: Error?) {
            this.error = error
        }
    }

    @Test
    fun plannedRouteRunsThroughItsWaypointOnStraightLegs() {
        val manager = startNavigation()
        val options = RouteCalculationOptions(marienplatz, kochel, listOf(wolfratshausen))

        val result = Result()
        manager.routing!!.calculateRoute(options, result)
        waitFor("route planned") { result.finished }

        val route = result.route!!
        // Sum of the two straight legs through the waypoint; the tolerance of 0.5 % allows, for a
        // 60 000 m total, 300 m either way.
        val expected = meters(marienplatz, wolfratshausen) + meters(wolfratshausen, kochel)
        assertEquals(expected, route.length.toDouble(), expected * 0.005)
        // A vehicle route is timed at 60 km/h.
        assertEquals(route.length / (60 / 3.6), route.duration.toDouble(), 1.0)
        // The route must carry the very options it was planned with, waypoint included.
        assertEquals(options, route.routeCalculationOptions)
        assertNull(result.error)
    }

    @Test
    fun routeToAPositionOffTheGlobeFailsAsBadInput() {
        val manager = startNavigation()
        val result = Result()
        // Latitude 95 lies outside the valid range of -90 to 90, so no route can reach it.
        manager.routing!!.calculateRoute(RouteCalculationOptions(marienplatz, GeocodedPosition(95.0, 11.0, address = "nowhere")), result)
        waitFor("route failed") { result.error != null }

        assertEquals(Error.BAD_INPUT, result.error)
        assertNull(result.route)
    }

    @Test
    fun simulatedGuidanceReportsProgressArrivalAndPositions() {
        val manager = startNavigation()
        // Same latitude as Marienplatz and 0.04° further east, about 3 km at this latitude, so the
        // ride lasts roughly one and a half simulated seconds.
        val destination = GeocodedPosition(48.1372, 11.6155, address = "Max-Weber-Platz, Munich")
        val route = plan(manager, RouteCalculationOptions(marienplatz, destination))
        val guiding = manager.guiding!!
        val heard = mutableListOf<String>()
        val offsets = mutableListOf<Int>()
        // Labels follow the callbacks as written: onRouteStopped records "arrived" and
        // onDestinationReached records "stopped", and the arrival wait below keys on "arrived".
        guiding.addListener(object : NavigationListener {
            override fun onRouteCalculated(route: Route) {}
            override fun onRouteStarted() { heard += "started" }
            override fun onRouteStopped() { heard += "arrived" }
            override fun onDestinationReached() { heard += "stopped" }
            override fun onRouteUpdated(route: Route, hasMajorChanges: Boolean, routeSegmentIndex: Int) {}
            override fun onSegmentChanged(routeSegmentIndex: Int) {}
            // Every guidance state adds its route offset; a value strictly between 0 and the route
            // length shows progress reported mid-route.
            override fun onGuidanceStateChanged(state: Guiding.GuidingState) { offsets += state.routeOffset }
            override fun onPositionUpdate(geoPosition: GeoPosition, routeSegmentIndex: Int) {}
        })
        val positions = mutableListOf<MapPosition>()
        manager.positioning!!.addMapPositionListener { positions += it }

        // 7200 km/h: two kilometres a simulated second.
        guiding.setSimulationSpeed(7200)
        guiding.startGuiding(route, true)
        waitFor("arrival") { "arrived" in heard }

        // The first recorded event must be the start, before any stop.
        assertEquals("started", heard.first())
        assertTrue(offsets.any { it in 1 until route.length })
        // The position listeners hear the ride, up to the destination.
        waitFor("position at the destination") { positions.isNotEmpty() && Math.abs(positions.last().latitude - destination.latitude) < 1e-6 }
    }

    @Test
    fun guidedRouteIsKeptForARestartUntilTheGuidanceStops() {
        val manager = startNavigation()
        val route = plan(manager, RouteCalculationOptions(marienplatz, kochel, listOf(wolfratshausen)))
        val guiding = manager.guiding!!

        guiding.startGuiding(route, false)
        // A new RouteStore is read on each poll, so the check goes through whatever the store
        // persists rather than one instance's memory.
        waitFor("route stored") { guiding.isRunning && RouteStore().currentOptions() != null }
        val restored = RouteStore().currentOptions()!!
        // The restored destination must still be a GeocodedPosition with Kochel's address, and the
        // single waypoint must match Wolfratshausen to 1e-9 degrees.
        assertEquals(kochel.address, (restored.destination as GeocodedPosition).address)
        assertEquals(wolfratshausen.latitude, restored.waypoints.single().latitude, 1e-9)

        guiding.stopGuiding()
        // The stop ends (on the guidance's own thread) with the free driving that has no route.
        waitFor("route forgotten") { RouteStore().currentOptions() == null && !guiding.isRunning }
    }
}
