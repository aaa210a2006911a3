/*
 * Holds a speed in km/h, with factories for km/h and m/s input and readers for km/h, mph, m/s and
 * rounded integers. roundedForDisplay picks its unit and step from the global IccInfo.isMetric
 * flag, so its result changes with that setting. Comparison and equality use the unrounded km/h
 * value.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.units.SpeedUnit
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

class Speed(private val kmh: Double) : Quantity<Double, SpeedUnit>,
    Comparable<Speed> {
    companion object Factory {
        // The name under which callers reach this factory.
        val factory: Factory get() = this

        @JvmStatic
        fun ofKmh(d: Number) =
            fromKmh(d.toDouble())

        @JvmStatic
        fun fromKmh(d: Double) =
            Speed(d, SpeedUnit.KMH)

        /**
         * For example, 10 m/s is stored as 36 km/h, and metersPerSecond divides by 3.6 to undo it.
         */
        @JvmStatic // Receives the value in m/s, so we have to convert first
        fun fromMetersPerSecond(value: Number) =
            Speed(value.toDouble() * 3.6, SpeedUnit.KMH)
    }

    constructor(value: Double, speedUnit: SpeedUnit) :
            this(
                when (speedUnit) {
                    SpeedUnit.KMH -> value
                    SpeedUnit.MPH -> value * 1.609344
                }
            )

    override fun compareTo(other: Speed): Int = kmh.compareTo(other.kmh)

    fun roundedKmh(): Int {
        val doubleValue = valueIn(SpeedUnit.KMH)
        // roundToInt throws on NaN, so a NaN speed reads as 0 instead of throwing.
        return if (doubleValue.isNaN()) 0 else doubleValue.roundToInt()
    }

    fun roundedMph(): Int {
        val doubleValue = valueIn(SpeedUnit.MPH)
        return if (doubleValue.isNaN()) 0 else doubleValue.roundToInt()
    }

    fun metersPerSecond(): Double = kmh / 3.6

    fun roundedForDisplay(): Int {
        // Metric rounds km/h to the nearest 10 and imperial rounds mph to the nearest 5. For
        // example, 87 km/h gives 8.7, rounded to 9, times 10 is 90. In imperial, 100 km/h is about
        // 62.1 mph, 62.1 / 5 is 12.4, rounded to 12, giving 60.
        val (value, roundTo) = if (IccInfo.isMetric) {
            kmh to 10 // Rounded to tens
        } else {
            kmh / 1.609344 to 5 // Rounded to fives
        }

        // Math.round returns a Long, so the product is a Long narrowed back to Int.
        return (Math.round(value / roundTo) * roundTo).toInt()
    }

    override fun valueIn(unit: SpeedUnit): Double =
        when (unit) {
            SpeedUnit.KMH -> kmh
            SpeedUnit.MPH -> kmh / 1.609344
        }

    override fun toString(): String =
        "${roundedKmh()} km/h"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Speed) return false
        if (!kmh.equals(other.kmh)) return false

        return true
    }

    override fun hashCode() = kmh.hashCode()
}
