/*
 * Holds a trip length in kilometers, with factories for meters, kilometers, miles, yards and feet
 * that all go through the unit constructor. Readers return exact or rounded values in any
 * DistanceUnit, and roundedDistance chooses meters or feet from the global IccInfo.isMetric flag.
 * Ordering, equality and hashing use the stored kilometers, and subtraction builds a new value
 * from the difference.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.units.DistanceUnit
import kotlin.jvm.JvmStatic
import kotlin.math.roundToLong

class TripDistance(private val km: Double) : Quantity<Double, DistanceUnit>, Comparable<TripDistance> {
    companion object Factory {
        // The name under which callers reach this factory.
        val factory: Factory get() = this

        /**
         * of treats its number as meters, not kilometers, so of(500) is 0.5 km.
         */
        fun of(number: Number) = fromMeters(number)

        @JvmStatic
        fun ofMeters(number: Number) = fromMeters(number)

        @JvmStatic
        fun ofKilometers(number: Number) =
            fromKilometers(number)

        @JvmStatic
        fun ofMiles(number: Number) =
            fromMiles(number)

        @JvmStatic
        fun fromMeters(value: Number) =
            TripDistance(value.toDouble(), DistanceUnit.M)

        @JvmStatic
        fun fromKilometers(value: Number) =
            TripDistance(value.toDouble(), DistanceUnit.KM)

        @JvmStatic
        fun fromMiles(value: Number) =
            TripDistance(value.toDouble(), DistanceUnit.MILE)

        @JvmStatic
        fun fromYards(value: Number) =
            TripDistance(value.toDouble(), DistanceUnit.YD)

        @JvmStatic
        fun fromFeet(value: Number) =
            TripDistance(value.toDouble(), DistanceUnit.FT)
    }

    constructor(value: Double, unit: DistanceUnit) :
            this(
                when (unit) {
                    DistanceUnit.KM -> value
                    DistanceUnit.M -> value / 1000.0
                    // Both mile kinds convert through meters, so 1 mile stores 1.609344 km.
                    DistanceUnit.MILE, DistanceUnit.MILE_UK -> value * 1609.344 / 1000.0
                    DistanceUnit.FT -> value * 0.3048 / 1000.0
                    DistanceUnit.YD -> value * 0.9144 / 1000.0
                }
            )

    override fun compareTo(other: TripDistance) = km.compareTo(other.km)

    /**
     * 1 km is about 3280.84 ft, which rounds to 3281.
     */
    fun roundedFeet(): Long = valueIn(DistanceUnit.FT).roundToLong()

    /**
     * Metric gives rounded meters and imperial gives rounded feet, with the Long result narrowed
     * to Int. The unit of the returned number therefore depends on the flag at call time.
     */
    fun roundedDistance(): Int = if (IccInfo.isMetric) {
        roundedMeters().toInt()
    } else {
        roundedFeet().toInt()
    }

    fun kilometers() = valueIn(DistanceUnit.KM)
    /**
     * Property form of kilometers(), for callers that read it as a field.
     */
    val kilometers get() = kilometers()

    // Returns the longer of the two distances
    fun min(other: TripDistance) =
        if (other.km < km) this else other

    fun roundedMeters(): Long = valueIn(DistanceUnit.M).roundToLong()

    fun miles() = valueIn(DistanceUnit.MILE)

    /**
     * The result is not clamped, so 10 km minus 12 km is -2 km.
     */
    operator fun minus(distance: TripDistance) =
        TripDistance(km - distance.km)

    override fun valueIn(unit: DistanceUnit): Double =
        when (unit) {
            DistanceUnit.KM -> km
            DistanceUnit.M -> km * 1000
            DistanceUnit.MILE, DistanceUnit.MILE_UK -> km * 1000 / 1609.344
            DistanceUnit.FT -> km * 1000 / 0.3048
            DistanceUnit.YD -> km * 1000 / 0.9144
        }


    /**
     * Goes through miles, so 1 mile gives 1760 yards. This matches valueIn(DistanceUnit.YD) apart
     * from floating-point error.
     */
    fun yards() = miles() * 1760

    override fun toString(): String =
        "${kilometers()} km"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TripDistance) return false
        if (!km.equals(other.km)) return false

        return true
    }

    override fun hashCode() = km.hashCode()
}
