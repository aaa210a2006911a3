// Stand-in for the navigation SDK's simulation strategies
// (com.obsatro.sdk.location.simulation.strategy): interpolates along the given locations at a speed.
package com.obsatro.sdk.location.simulation.strategy

import com.obsatro.quantity.Speed
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint

interface SimulationStrategy {
    /** The location after [seconds] of simulation, or null once the end is passed. */
    fun locationAt(seconds: Int): GeoLocation?
}

class InterpolationStrategy(private val route: List<GeoLocation>, private val speed: Speed) : SimulationStrategy {
    override fun locationAt(seconds: Int): GeoLocation? {
        var remaining = speed.inMetersPerSecond() * seconds
        for (i in 0 until route.size - 1) {
            val from = route[i].position
            val to = route[i + 1].position
            val length = from.distanceTo(to).inMeters()
            if (remaining <= length) {
                val f = if (length == 0.0) 0.0 else remaining / length
                return GeoLocation(
                    GeoPoint(from.latitude + (to.latitude - from.latitude) * f, from.longitude + (to.longitude - from.longitude) * f),
                    speed = speed
                )
            }
            remaining -= length
        }
        return if (remaining < speed.inMetersPerSecond()) route.lastOrNull()?.copy(speed = speed) else null
    }
}
