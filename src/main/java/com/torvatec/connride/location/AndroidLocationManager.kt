/*
 * Provides ILocationManager on top of the platform LocationManager by wrapping each caller lambda
 * in a LocationListener that maps fixes to GeoPosition and reports LocationResult values.
 * Continuous requests are kept by caller lambda, so repeating a request with the same lambda
 * replaces the earlier one and removeUpdates can find it. When registration throws
 * SecurityException, the request is parked and one background thread polls every five seconds for
 * coarse permission. Once the permission is granted, or nothing is left parked, that thread
 * replays the parked requests on the main looper.
 */
package com.torvatec.connride.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.torvatec.connride.location.ILocationManager.Provider
import com.torvatec.connride.navigation.model.GeoPosition
import java.util.logging.Logger

class AndroidLocationManager(private val context: Context) : ILocationManager {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Keys are the caller's lambda objects, so removeUpdates must receive the same lambda instance
     * that was registered.
     */
    private val activeListeners = mutableMapOf<(LocationResult) -> Unit, CallbackListener>()
    /**
     * Requests waiting for permission; guarded by its own monitor because the poll thread reads
     * it.
     */
    private val pendingListeners = mutableMapOf<(LocationResult) -> Unit, CallbackListener>()
    /**
     * Non-null while a poll thread exists, which ensures that repeated permission failures start
     * only one thread.
     */
    private var permissionPoller: PermissionPollThread? = null

    private fun hasCoarsePermission(): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Clears the poller reference first, so a later permission failure can start a fresh thread,
     * then replays each parked request through requestUpdates on the main thread.
     */
    private fun dispatchPendingUpdates() {
        synchronized(pendingListeners) { permissionPoller = null }
        Handler(context.mainLooper).post { synchronized(pendingListeners) {
            pendingListeners.forEach { entry ->
                val listener = entry.value
                // Only requestUpdates parks entries, and it always parks this subtype; the check
                // gives access to the stored provider, interval and distance.
                if (listener is ProviderUpdateListener) {
                    requestUpdates(
                            listener.provider,
                            listener.interval,
                            listener.minDistance,
                            listener.getListener()
                    )
                }
            }
            pendingListeners.clear()
        } }
    }

    override fun requestUpdates(
            provider: Provider,
            interval: Long,
            minDistance: Float,
            listener: (LocationResult) -> Unit
    ) {
        // An unknown provider name returns without calling the listener at all.
        if (!locationManager.allProviders.contains(provider.getProviderName())) {
            logger.warning("Won't add location listener, provider $provider doesn't exist")
            return
        }
        val locationListener = ProviderUpdateListener(listener, provider, interval, minDistance)
        // Drops any earlier platform registration for this lambda, so each lambda holds at most
        // one.
        activeListeners.remove(listener)?.also { locationManager.removeUpdates(it) }
        try {
            // The caller first gets the last known fix, NoPosition or PermissionDenied, and only
            // then live updates.
            listener.invoke(getLastKnownPosition(provider))
            locationManager.requestLocationUpdates(
                    provider.getProviderName(),
                    interval,
                    minDistance,
                    locationListener
            )
            // Recorded only after registration succeeds; a SecurityException skips this line and
            // parks the request instead.
            activeListeners[listener] = locationListener
        } catch (exception: SecurityException) {
            logger.warning("Missing location permission: ${exception.message}")
            synchronized(pendingListeners) {
                pendingListeners[listener] = locationListener
                if (permissionPoller == null) {
                    permissionPoller = PermissionPollThread().apply { start() }
                }
            }
        }
    }

    /**
     * Also removes the request from the parked set, so it is not replayed once permission arrives.
     */
    override fun removeUpdates(listener: (LocationResult) -> Unit) {
        activeListeners.remove(listener)?.also {
            locationManager.removeUpdates(it)
        }
        synchronized(pendingListeners) { pendingListeners.remove(listener) }
    }

    /**
     * A single fix is delivered on the main looper; if the provider is disabled, the last known
     * position is reported at once.
     */
    override fun requestSingleUpdate(provider: Provider, listener: (LocationResult) -> Unit) {
        try {
            if (locationManager.isProviderEnabled(provider.getProviderName())) {
                locationManager.requestSingleUpdate(
                        provider.getProviderName(),
                        CallbackListener(listener),
                        Looper.getMainLooper()
                )
            } else {
                listener(getLastKnownPosition(provider))
            }
        } catch (exception: SecurityException) {
            logger.warning("Missing location permission: ${exception.message}")
            listener(LocationResult.PermissionDenied)
        }
    }

    /**
     * Maps the cached fix to Success, returns NoPosition if there is none, and returns
     * PermissionDenied on SecurityException.
     */
    fun getLastKnownPosition(provider: Provider): LocationResult {
        return try {
            mapper.mapLocation(locationManager.getLastKnownLocation(provider.getProviderName()))?.run {
                LocationResult.Success(this)
            } ?: LocationResult.NoPosition
        } catch (exception: SecurityException) {
            logger.warning("Missing location permission: ${exception.message}")
            LocationResult.PermissionDenied
        }
    }

    /**
     * Open so that ProviderUpdateListener can add the request parameters needed for replay.
     */
    private open class CallbackListener(private val listener: (LocationResult) -> Unit) : LocationListener {

        fun getListener() = listener

        /**
         * A non-null Location always maps to a GeoPosition, so every callback yields a Success.
         */
        override fun onLocationChanged(location: Location) {
            mapper.mapLocation(location)?.also {
                listener(LocationResult.Success(it))
            }
        }

        override fun onProviderDisabled(provider: String) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    private class ProviderUpdateListener(listener: (LocationResult) -> Unit, val provider: Provider, val interval: Long, val minDistance: Float) : CallbackListener(listener)

    private class LocationMapper {
        fun mapLocation(location: Location?): GeoPosition? = location?.toGeoPosition()

        private fun Location.toGeoPosition(): GeoPosition {
            return GeoPosition(latitude, longitude).apply {
                elevation = altitude
                // Bearing is the heading in degrees, widened from Float to Double.
                heading = bearing.toDouble()
                speed = this@toGeoPosition.speed
                time = this@toGeoPosition.time
                // Accuracy is truncated, so 7.9 m becomes 7.
                accuracy = this@toGeoPosition.accuracy.toInt()
            }
        }
    }

    private inner class PermissionPollThread : Thread() {
        override fun run() {
            // The loop also stops when removeUpdates empties the parked set, and dispatch then
            // runs with nothing to replay.
            while (!hasCoarsePermission() && synchronized(pendingListeners) { pendingListeners.isNotEmpty() }) {
                logger.finest("Checking for location permission...")
                sleep(5000L)
            }
            dispatchPendingUpdates()
        }
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every manager and listener.
         */
        private val mapper = LocationMapper()
        private val logger = Logger.getLogger(AndroidLocationManager::class.java.name)!!
    }

}
