// Stand-in for the navigation SDK's location types (com.obsatro.sdk.location), which no registry
// serves: coordinates, located fixes and the location provider contract, with the members the app calls.
package com.obsatro.sdk.location

import com.obsatro.quantity.Angle
import com.obsatro.quantity.Distance
import com.obsatro.quantity.Speed

data class GeoPoint(val latitude: Double, val longitude: Double) {
    /** Great-circle distance (haversine, mean Earth radius). */
    fun distanceTo(other: GeoPoint): Distance {
        val r = 6_371_008.8
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLon = Math.toRadians(other.longitude - longitude)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(other.latitude)) *
            Math.sin(dLon / 2).let { it * it }
        return Distance.meters(2 * r * Math.asin(Math.min(1.0, Math.sqrt(a))))
    }
}

data class GeoLocation(
    val position: GeoPoint,
    val accuracy: Distance? = null,
    val course: Angle? = null,
    val speed: Speed? = null,
    val altitude: Double? = null,
    val timestamp: Long = System.currentTimeMillis()
)

data class GeoBoundingBox(val topLeft: GeoPoint, val bottomRight: GeoPoint)

data class Address(
    val streetName: String = "",
    val streetNumber: String = "",
    val municipality: String = "",
    val postalCode: String = "",
    val countryCode: String = "",
    val country: String = "",
    val freeformAddress: String = ""
)

data class Place(
    val coordinate: GeoPoint,
    val name: String = "",
    val address: Address? = null
)

fun interface OnLocationUpdateListener {
    fun onLocationUpdate(location: GeoLocation)
}

interface LocationProvider : AutoCloseable {
    val lastKnownLocation: GeoLocation?
    fun enable()
    fun disable()
    fun addOnLocationUpdateListener(listener: OnLocationUpdateListener)
    fun removeOnLocationUpdateListener(listener: OnLocationUpdateListener)
    override fun close()
}

/** Base of the stand-in providers: keeps the listeners and the last location it handed on. */
abstract class BaseLocationProvider : LocationProvider {
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<OnLocationUpdateListener>()
    override var lastKnownLocation: GeoLocation? = null
        protected set
    var isEnabled = false
        private set

    override fun enable() { isEnabled = true }
    override fun disable() { isEnabled = false }
    override fun addOnLocationUpdateListener(listener: OnLocationUpdateListener) { listeners.addIfAbsent(listener) }
    override fun removeOnLocationUpdateListener(listener: OnLocationUpdateListener) { listeners.remove(listener) }
    override fun close() { disable(); listeners.clear() }

    protected fun dispatch(location: GeoLocation) {
        lastKnownLocation = location
        if (isEnabled) listeners.forEach { it.onLocationUpdate(location) }
    }
}
