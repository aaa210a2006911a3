/*
 * Implementers supply six raw nullable vehicle data values, and the interface derives presence
 * flags and filtered values from them on every access. Each filtered getter returns null unless
 * its matching has-flag is true.
 */
package com.torvatec.connride.domain.trip.details

import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.units.AccelerationUnit
import kotlin.math.abs

interface TripVdsData {

    val altitudeGain: Float?
    val altitudeDelta: Float?

    // Derived values are computed from the raw values on every access
    val hasDeceleration: Boolean
        get() = (deceleration?.valueIn(AccelerationUnit.MS2) ?: 0.0) < 0.0

    /**
     * Only a negative delta counts as a drop and is returned as a positive amount. For example,
     * -12.5 gives 12.5, while 0 or null gives null.
     */
    val altitudeDrop: Float?
        get() = takeIf { hasAltitudeDrop }?.altitudeDelta?.let { abs(it) }

    val hasAcceleration: Boolean
        get() = (acceleration?.valueIn(AccelerationUnit.MS2) ?: 0.0) > 0.0

    val decelerationMagnitude: Acceleration?
        get() = takeIf { hasDeceleration }?.deceleration?.let {
            // The !! is reached only after hasDeceleration found a non-null negative value. For
            // example, -3 m/s² becomes 3 m/s².
            Acceleration(abs(it.valueIn(AccelerationUnit.MS2)!!), AccelerationUnit.MS2)
        }

    val accelerationIfPresent: Acceleration?
        get() = takeIf { hasAcceleration }?.acceleration

    val altitudeGainIfAny: Float?
        get() = takeIf { hasAltitudeGain }?.altitudeGain

    val hasAltitudeGain: Boolean
        get() = (altitudeGain ?: 0f) > 0f

    val altitudeStatistic: Speed?

    val hasAltitudeDrop: Boolean
        get() = (altitudeDelta ?: 0f) < 0f

    val vehicleTypeId: Int?
    val deceleration: Acceleration?
    val acceleration: Acceleration?
}
