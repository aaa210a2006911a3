/*
 * Turns a list of trip samples, ordered by duration, into one state for any requested time. It
 * either emits the sample at that exact time or blends the two samples around it. The class
 * observes the source list, and each new list replaces `samples` and is replayed at `currentTime`.
 * `moveTo` is the single place that finds or builds a sample, posts it and records `currentTime`
 * and the `seeking` flag. `seekBy` and the `isAt…`/`endTime` properties are built on top of it.
 * Heading angles are blended along the shorter arc by the companion helpers.
 */
package com.torvatec.connride.ui.trip.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.utils.extensions.inverseLerp
import com.torvatec.connride.utils.extensions.lerp
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Interpolates between the samples of the source to provide a state for any point in time.
 */
internal class InterpolatedRaceStatsLiveData(source: LiveData<List<TripDetailsItem>>) : MediatorLiveData<TripDetailsItem>() {
    /**
     * Must be sorted ascending by duration, because `moveTo` binary-searches on it; it is empty
     * until the source first emits.
     */
    private var samples: List<TripDetailsItem>

    /**
     * Last time that `moveTo` resolved to a sample; it stays unchanged when a move fails.
     */
    private var currentTime: Long = 0
    private var seeking: Boolean = false

    init {
        // A null list is treated as empty, and each new list is re-applied at the current time.
        addSource(source) { setSamples(it ?: emptyList()) }

        // It will be set when the source loads the trip details
        samples = emptyList()
    }

    /**
     * Latitude and longitude are each blended only when both ends have them, and the result is
     * null if either is missing. Elevation and speed are optional extras. The heading is blended
     * when both headings are numbers; otherwise it is the bearing from the blended point towards
     * `posB`.
     */
    private fun interpolatePosition(ratio: Double, posA: GeoPosition?, posB: GeoPosition?): GeoPosition? {
        val latA = posA?.latitude
        val latB = posB?.latitude
        val lat = if (latA != null && latB != null) lerp(ratio, latA, latB) else null

        val lonA = posA?.longitude
        val lonB = posB?.longitude
        val lon = if (lonA != null && lonB != null) lerp(ratio, lonA, lonB) else null

        if (lat != null && lon != null) {
            val position = GeoPosition(lat, lon)

            val elA = posA?.elevation
            val elB = posB?.elevation
            val el = if (elA != null && elB != null) lerp(ratio, elA, elB) else null

            if (el != null) {
                position.elevation = el
            }

            val speedA = posA?.speed
            val speedB = posB?.speed
            val speed = if (speedA != null && speedB != null) lerp(ratio, speedA, speedB) else null

            if (speed != null) {
                position.speed = speed
            }

            if (posA != null && posB != null) {
                if (!posA.heading.isNaN() && !posB.heading.isNaN()) {
                    position.heading = interpolateHeading(ratio, posA.heading, posB.heading)
                } else {
                    position.heading = position.bearingTo(posB)
                }
            }

            return position
        } else {
            return null
        }
    }

    /**
     * `ratio` places `time` between the two sample durations. Values are blended only when both
     * samples carry them, otherwise they become null. Flags jump from A to B at the midpoint.
     */
    private fun interpolateSample(time: Long, sampleA: TripDetailsItem, sampleB: TripDetailsItem): TripDetailsItem {
        // Calculate the ratio
        val ratio = inverseLerp(time, sampleA.duration, sampleB.duration)

        // Interpolate the values
        val date = interpolateDate(ratio, sampleA.date, sampleB.date)
        // Speed is blended in meters per second.
        val elevationChange = interpolateAltitude(ratio, sampleA.speed, sampleB.speed)
        val averageSpeedA = sampleA.throttle
        val averageSpeedB = sampleB.throttle
        val averageSpeed = if (averageSpeedA != null && averageSpeedB != null) lerp(ratio, averageSpeedA, averageSpeedB) else null
        val ratingA = sampleA.rpm
        val ratingB = sampleB.rpm
        val rating = if (ratingA != null && ratingB != null) lerp(ratio, ratingA, ratingB) else null
        // Distance is blended from the rounded meter values of both samples.
        val duration = interpolateDuration(ratio, sampleA.distance, sampleB.distance)
        val acceleration = interpolateAcceleration(ratio, sampleA.acceleration, sampleB.acceleration)
        val position = interpolatePosition(ratio, sampleA.position, sampleB.position)
        val maxSpeedA = sampleA.rating
        val maxSpeedB = sampleB.rating
        val maxSpeed = if (maxSpeedA != null && maxSpeedB != null) lerp(ratio, maxSpeedA, maxSpeedB) else null
        // Boolean values can not be interpolated,
        // so simply pick one of the values based on the current ratio
        val isPhotosAllowed = interpolateFlag(ratio, sampleA.absBraking, sampleB.absBraking)
        val hasCockpitPhoto = interpolateFlag(ratio, sampleA.assistant, sampleB.assistant)

        // The duration is the requested time itself, not a blended value.
        return TripDetailsItem(
            duration = time,
            date = date,
            speed = elevationChange,
            throttle = averageSpeed,
            rpm = rating,
            distance = duration,
            acceleration = acceleration,
            position = position,
            rating = maxSpeed,
            absBraking = isPhotosAllowed,
            assistant = hasCockpitPhoto,
        )
    }

    /**
     * Blends the millisecond timestamps; the result is null if either date is missing.
     */
    private fun interpolateDate(ratio: Double, dateA: Date?, dateB: Date?): Date? {
        val timeA = dateA?.time
        val timeB = dateB?.time
        val newTime = if (timeA != null && timeB != null) {
            lerp(ratio, timeA, timeB)
        } else {
            null
        }

        return if (newTime != null) {
            Date(newTime)
        } else {
            null
        }
    }

    /**
     * Replays the current time so observers see the new data. If that time now falls outside the
     * list, nothing is posted.
     */
    private fun setSamples(samples: List<TripDetailsItem>) {
        this.samples = samples
        moveTo(currentTime, false)
    }

    /**
     * Clamps the target into [0, endTime]. Returns true only if the move worked and no clamping
     * was needed. For example, with currentTime 5000 and offset -8000 it moves to 0 but returns
     * false. With no samples, endTime is -1, the target becomes 0 and the move fails.
     */
    fun seekBy(offset: Long): Boolean {
        val respectedOffset = currentTime + offset
        val correctedOffset = max(0L, min(respectedOffset, endTime))

        return moveTo(correctedOffset, false) && respectedOffset == correctedOffset
    }

    /**
     * `binarySearchBy` returns the index of an exact match, or else -(insertion point) - 1. A time
     * that lies before the first sample or after the last gives null, so the call returns false
     * and changes no state. `postValue` delivers the sample to observers later, on the main
     * thread.
     */
    fun moveTo(time: Long, seeking: Boolean): Boolean {
        // find the location either at the given time stamp or (if not available),
        // a position between two samples depicting a state at the given time
        val sample = when (val index = samples.binarySearchBy(
            time,
            selector = { sample -> sample.duration }
        )) {
            in samples.indices -> {
                samples[index]
            }
            else -> {
                when (val rightIndex = -(index + 1)) {
                    in 1 until samples.size -> {
                        interpolateSample(time, samples[rightIndex - 1], samples[rightIndex])
                    }
                    else -> {
                        null
                    }
                }
            }
        }
        if (sample != null) {
            // State is updated only when a sample was found.
            this.seeking = seeking
            currentTime = time
            postValue(sample)
            return true
        }
        return false
    }

    /**
     * True only at exactly 0, for example after `seekBy` clamps to the start.
     */
    val isAtStart: Boolean
        get() = currentTime == 0L

    val isAtEnd: Boolean
        get() = currentTime >= endTime

    /**
     * -1 when there are no samples.
     */
    val endTime: Long
        get() = samples.lastOrNull()?.duration ?: -1L

    val isSeeking: Boolean
        get() = seeking

    /**
     * Picks the nearer sample; at exactly 0.5 it picks b.
     */
    private fun interpolateFlag(ratio: Double, a: Boolean?, b: Boolean?): Boolean? {
        // unlike position we cannot interpolate the bool value here
        // so simply pick one of the values
        return if (ratio < 0.5) a else b
    }

    /**
     * Converts both values to m/s², blends them and converts back; the result is null if either is
     * missing.
     */
    private fun interpolateAcceleration(ratio: Double, a: Acceleration?, b: Acceleration?): Acceleration? {
        val valueA = a?.valueIn(AccelerationUnit.MS2)
        val valueB = b?.valueIn(AccelerationUnit.MS2)
        val value = if (valueA != null && valueB != null) lerp(ratio, valueA, valueB) else null
        return value?.let {
            Acceleration.fromMs2(it)
        }
    }

    private fun interpolateDuration(ratio: Double, a: TripDistance, b: TripDistance): TripDistance {
        return TripDistance.factory.fromMeters(lerp(ratio, a.roundedMeters(), b.roundedMeters()).toDouble())
    }

    private fun interpolateAltitude(ratio: Double, a: Speed?, b: Speed?): Speed? {
        val valueA = a?.metersPerSecond()
        val valueB = b?.metersPerSecond()
        val value = if (valueA != null && valueB != null) lerp(ratio, valueA, valueB) else null
        return value?.let {
            Speed.factory.fromMetersPerSecond(it)
        }
    }

    companion object {
        /**
         * If one heading is NaN, the other is returned. Otherwise it steps from headingA along the
         * signed shortest difference. For example, 350° to 10° at ratio 0.5 gives 350 + 10 = 360,
         * which normalizes to 0.
         */
        fun interpolateHeading(ratio: Double, headingA: Double, headingB: Double): Double {
            return when {
                headingA.isNaN() -> headingB
                headingB.isNaN() -> headingA
                else -> {
                    val difference = angleDifference(headingA, headingB)
                    normalizeAngle(headingA + (difference * ratio))
                }
            }
        }

        // Returns the angle difference on the [-180, +180] degree range
        fun angleDifference(startHeading: Double, endHeading: Double): Double {
            // Example: 350 to 10 gives -340, which is above -180 only after adding 360, so the
            // result is +20.
            val angleDiff = endHeading - startHeading
            return when {
                angleDiff > 180 -> angleDiff - 360
                angleDiff < -180 -> angleDiff + 360
                else -> angleDiff
            }
        }

        // Normalize to the range [0, 360).
        private fun normalizeAngle(a: Double): Double {
            // The loops handle any multiple of 360, such as -725 becoming 355.
            var angle = a

            while (angle < 0.0) angle += 360.0
            while (angle >= 360.0) angle -= 360.0

            return angle
        }
    }
}
