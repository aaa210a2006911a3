// Stand-in for the navigation SDK's Android location provider
// (com.obsatro.sdk.location.android): hands on the fixes of Android's LocationManager.
package com.obsatro.sdk.location.android

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.obsatro.quantity.Angle
import com.obsatro.quantity.Distance
import com.obsatro.quantity.Speed
import com.obsatro.sdk.location.BaseLocationProvider
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint
import kotlin.time.Duration

data class AndroidLocationProviderConfig(val minTimeInterval: Duration, val minDistance: Distance)

class AndroidLocationProvider(context: Context, private val config: AndroidLocationProviderConfig) : BaseLocationProvider() {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = LocationListener { dispatch(it.toGeoLocation()) }

    @SuppressLint("MissingPermission")
    override fun enable() {
        super.enable()
        if (lastKnownLocation == null) {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { lastKnownLocation = it.toGeoLocation() }
        }
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, config.minTimeInterval.inWholeMilliseconds,
            config.minDistance.inMeters().toFloat(), listener, Looper.getMainLooper()
        )
    }

    override fun disable() {
        super.disable()
        manager.removeUpdates(listener)
    }

    private fun Location.toGeoLocation() = GeoLocation(
        position = GeoPoint(latitude, longitude),
        accuracy = if (hasAccuracy()) Distance.meters(accuracy.toDouble()) else null,
        course = if (hasBearing()) Angle.degrees(bearing.toDouble()) else null,
        speed = if (hasSpeed()) Speed.metersPerSecond(speed.toDouble()) else null,
        altitude = if (hasAltitude()) altitude else null,
        timestamp = time
    )
}
