/*
 * Unit tests pin down how mergeRouteCalculationOptions combines old and new route options.
 * Positions always come from the new options; an unnamed new point that lies within five metres of
 * its old counterpart takes over the old point's title, while named or farther points are kept as
 * given. Other settings, such as windingness, come from the new options.
 */
package com.torvatec.connride.navigation

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Companion.mergeRouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class RouteCalculationOptionsTest {

    /**
     * Arguments after the coordinates are title and address; only the start has an address.
     */
    private val munich = GeocodedPosition(48.137, 11.575, "Home", "Marienplatz 1")
    private val garmisch = GeocodedPosition(47.492, 11.095, "Garmisch", null)
    private val kochel = GeocodedPosition(47.659, 11.369, "Kochel", null)
    private val tegernsee = GeocodedPosition(47.712, 11.758, "Tegernsee", null)

    /**
     * Shifts the point north by metres / 111 195, the metres in one degree of latitude: 3 m gives
     * about 2.7e-5°. The result is a plain GeoPosition with no title.
     */
    private fun GeoPosition.moved(meters: Double) = GeoPosition(latitude + meters / 111_195.0, longitude)

    @Test
    fun mergeKeepsNamesOfPointsThatMovedAtMostFiveMeters() {
        val old = RouteCalculationOptions(munich, garmisch, listOf(tegernsee, kochel))
        val new = RouteCalculationOptions(munich.moved(3.0), garmisch.moved(50.0), listOf(kochel.moved(1.0)),
            windingness = RouteCalculationOptions.Windingness.WINDINGNESS_HIGH)

        val merged = mergeRouteCalculationOptions(old, new)

        assertEquals("Home", (merged.start as GeocodedPosition).title)
        assertEquals(munich.moved(3.0).latitude, merged.start.latitude, 1e-9)
        // Garmisch moved 50 m, beyond the five-metre limit, so the new destination is taken as the
        // same instance.
        assertSame(new.destination, merged.destination)
        // Waypoints pair from the end: the new single waypoint matches the old last one (Kochel).
        assertEquals("Kochel", (merged.waypoints.single() as GeocodedPosition).title)
        // Windingness comes from the new options, not the old.
        assertEquals(RouteCalculationOptions.Windingness.WINDINGNESS_HIGH, merged.windingness)
    }

    @Test
    fun addedWaypointsAreTakenAsGivenAndNamedPointsWin() {
        val old = RouteCalculationOptions(munich, garmisch, listOf(kochel))
        val renamedStart = GeocodedPosition(munich.latitude, munich.longitude, "Office", null)
        val unnamed = GeoPosition(kochel.latitude, kochel.longitude)
        val new = RouteCalculationOptions(renamedStart, garmisch, listOf(unnamed, tegernsee))

        val merged = mergeRouteCalculationOptions(old, new)

        // A new point that already has a title is kept unchanged, even at the old start's exact
        // spot.
        assertSame(renamedStart, merged.start)
        // The unnamed point sits exactly on old Kochel yet gains no title: paired from the end,
        // Tegernsee faces Kochel and the unnamed point has no old partner.
        assertEquals(listOf(unnamed, tegernsee), merged.waypoints)
    }
}
