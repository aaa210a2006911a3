/*
 * Wraps the SDK's Android location provider and passes its fixes on to this class's own listeners,
 * keeping the latest fix as lastKnownLocation. The inner provider is built only when both fine and
 * coarse location permissions are held at check time. startProvider runs once from init, and
 * refreshProvider retries it until that check passes. Every update passes through lastLocation and
 * then each registered listener, whether it comes from the inner provider, reemitLastLocation or
 * applyLastKnownLocation. enable, disable and close are forwarded to the inner provider and do
 * nothing while it is absent.
 */
package com.torvatec.connride.navigation.tomtom.go.position

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.location.OnLocationUpdateListener
import com.obsatro.sdk.location.android.AndroidLocationProvider
import com.obsatro.sdk.location.android.AndroidLocationProviderConfig
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Logger
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TomTomLocationProvider(private val context: Context) : LocationProvider {

    /**
     * Stays null while permissions are missing, so every ?. call on it is then a no-op.
     */
    private var locationProvider: LocationProvider? = null
    private var lastLocation: GeoLocation? = null
    private var permissionsGranted: Boolean = false
    /**
     * Copy-on-write, so listeners can be added or removed during a dispatch without disturbing the
     * iteration in progress.
     */
    private val listeners = CopyOnWriteArrayList<OnLocationUpdateListener>()

    /**
     * Attached to the inner provider; caches each fix before forwarding it to every registered
     * listener.
     */
    private val locationUpdateListener = OnLocationUpdateListener { location ->
        lastLocation = location
        listeners.forEach { listener ->
            listener.onLocationUpdate(location)
        }
    }

    init {
        startProvider(null)
    }

    /**
     * The callback runs only when a provider is created, after the relay listener has been
     * attached to it.
     */
    private fun startProvider(onLocationProviderAvailable: (() -> Unit)?) {
        permissionsGranted = (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                )
        if (permissionsGranted) {
            // Asks for updates every 100 ms with a 0 m distance threshold, so fixes arrive even
            // when the device is not moving.
            val config = AndroidLocationProviderConfig(100L.toDuration(DurationUnit.MILLISECONDS), Distance.meters(0.0))
            locationProvider = AndroidLocationProvider(context, config)
            locationProvider?.apply {
                addOnLocationUpdateListener(locationUpdateListener)
                onLocationProviderAvailable?.invoke()
            }
        } else {
            LOGGER.severe { "Location permission not granted therefore locationProvider could not be set" }
        }
    }

    fun refreshProvider(onRefreshed: () -> Unit) {
        // After permissions have been granted once, later calls do nothing and the existing
        // provider is kept; onRefreshed runs on every retry, even if the check fails again.
        if (!permissionsGranted) {
            // A provider created here is enabled at once, unlike the one created from init.
            startProvider { enable() }
            onRefreshed()
        }
    }

    /**
     * Creates a new [LocationUpdate.Known] based on [lastLocation] with an updated timestamp
     */
    fun reemitLastLocation() {
        // Nothing is emitted before a first fix exists; the copy carries the current epoch
        // milliseconds as its timestamp.
        lastLocation?.let {
            updateLocation(LocationUpdate.Known(it.copy(timestamp = System.currentTimeMillis())))
        }
    }

    private fun updateLocation(locationUpdate: LocationUpdate) {
        lastLocation = locationUpdate.geoLocation
        listeners.forEach { listener ->
            listener.onLocationUpdate(locationUpdate.geoLocation)
        }
    }

    /**
     * Prefers the inner provider's last known fix; otherwise it emits a Fallback update only when
     * useFallbackLocation is true, and else only logs.
     */
    fun applyLastKnownLocation(useFallbackLocation: Boolean) {
        val location = locationProvider?.lastKnownLocation
        if (location != null) {
            LOGGER.fine { "AndroidLocationProvider: lastKnownLocation = $location" }
            updateLocation(LocationUpdate.Known(location))
        } else if (useFallbackLocation) {
            updateLocation(LocationUpdate.Fallback())
            LOGGER.fine { "AndroidLocationProvider: lastKnownLocation is set to Alexanderplatz in Berlin" }
        } else {
            LOGGER.fine { "AndroidLocationProvider: lastKnownLocation is not available, fallback location is not configured" }
        }
    }

    override fun addOnLocationUpdateListener(listener: OnLocationUpdateListener) {
        // A listener registered twice is still called only once per update.
        listeners.addIfAbsent(listener)
    }

    override fun close() {
        locationProvider?.apply {
            close()
            removeOnLocationUpdateListener(locationUpdateListener)
        }
    }

    @Synchronized
    override fun disable() {
        locationProvider?.disable()
    }

    override fun enable() {
        LOGGER.fine { "enable" }
        locationProvider?.enable()
    }

    /**
     * Reads this wrapper's cache rather than the inner provider, so reemitted and fallback updates
     * are reflected here too.
     */
    override val lastKnownLocation: GeoLocation?
        get() = lastLocation

    override fun removeOnLocationUpdateListener(listener: OnLocationUpdateListener) {
        listeners.remove(listener)
    }

    companion object {
        private val LOGGER = Logger.getLogger("TomTomLocationProvider")
    }
}
