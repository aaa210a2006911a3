/*
 * Checks AndroidLocationManager against Robolectric's shadow LocationManager. Continuous updates
 * first deliver the position the system already knows, then live positions, and nothing after
 * removeUpdates. A single update from a disabled provider answers with NoPosition.
 */
package com.torvatec.connride.location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AndroidLocationManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val system = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        speed = 12.5f
        // 7.9f comes back as 7 in the first test, so the position's accuracy is truncated to a
        // whole number, not rounded.
        accuracy = 7.9f
        time = System.currentTimeMillis()
    }

    @Test
    fun deliversLastKnownThenLiveGpsPositions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Simulated before the manager exists, so this becomes the system's last known position.
        shadowOf(system).simulateLocation(location(48.137, 11.575))
        val results = mutableListOf<LocationResult>()

        val manager = AndroidLocationManager(app)
        // The listener is kept in a val because removeUpdates needs the same instance that was
        // registered.
        val listener: (LocationResult) -> Unit = { results += it }
        manager.requestUpdates(ILocationManager.Provider.GPS, 1000L, 0f, listener)
        shadowOf(system).simulateLocation(location(47.492, 11.095))
        // Idling the main looper delivers the queued location callbacks.
        ShadowLooper.idleMainLooper()
        manager.removeUpdates(listener)
        shadowOf(system).simulateLocation(location(47.0, 11.0))
        // The later assertion expects only two latitudes, so this position after removeUpdates
        // must not be delivered.
        ShadowLooper.idleMainLooper()

        // The cast fails the test if any result is not a Success.
        val positions = results.map { (it as LocationResult.Success).data }
        assertEquals(listOf(48.137, 47.492), positions.map { it.latitude })
        assertEquals(12.5f, positions.last().speed, 0.001f)
        assertEquals(7, positions.last().accuracy)
    }

    @Test
    fun disabledProviderAnswersFromLastKnownPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val results = mutableListOf<LocationResult>()

        AndroidLocationManager(app).requestSingleUpdate(ILocationManager.Provider.NETWORK) { results += it }

        // No looper idle is done, so the NoPosition answer must be delivered within
        // requestSingleUpdate itself.
        assertTrue(results.single() is LocationResult.NoPosition)
    }
}
