/*
 * Holds the minimum and maximum values of a recorded track as nullable raw numbers that Room maps
 * to columns. It also derives typed measurement wrappers from those numbers when the object is
 * constructed.
 */
package com.torvatec.connride.persistence.room.entity

import androidx.room.Ignore
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.foundation.measure.TripDistance

data class RecordedTrackSummary(
    val maxSpeed: Float? = null,
    val maxRpm: Int? = null,
    val minElevation: Float? = null,
    val maxElevation: Float? = null,
    val minBankingAngle: Float? = null,
    val maxBankingAngle: Float? = null,
    val minTemperature: Float? = null,
    val maxTemperature: Float? = null,
    val minAcceleration: Float? = null,
    val maxAcceleration: Float? = null
) {

    /**
     * Room skips these fields. Each one is computed once from its raw value at construction and
     * stays null when that value is null; copy() recomputes them.
     */
    @Ignore
    val maxSpeedValue: Speed? = maxSpeed?.let { Speed.ofKmh(it) }

    @Ignore
    val minTemperatureValue: Temperature? = minTemperature?.let { Temperature.valueOf(it) }

    @Ignore
    val maxTemperatureValue: Temperature? = maxTemperature?.let { Temperature.valueOf(it) }

    @Ignore
    val minElevationValue: TripDistance? = minElevation?.let { TripDistance.of(it) }

    @Ignore
    val maxElevationValue: TripDistance? = maxElevation?.let { TripDistance.of(it) }

    @Ignore
    val minAccelerationValue: Acceleration? = minAcceleration?.let { Acceleration.valueOf(it) }

    @Ignore
    val maxAccelerationValue: Acceleration? = maxAcceleration?.let { Acceleration.valueOf(it) }

    /**
     * True only when both minAcceleration and minBankingAngle are present; the maximum values are
     * not checked.
     */
    @Ignore
    val hasAccelerationAndBanking: Boolean = (minAcceleration != null && minBankingAngle != null)
}
