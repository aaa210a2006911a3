/*
 * Holds a length as meters, converting each DistanceUnit into meters on construction and back in
 * valueIn, with MILE and MILE_UK sharing one factor. Unlike the other quantities here it is not
 * Comparable. Its text form rounds to whole meters, while equality and hashing use the exact
 * stored value.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.DistanceUnit
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

class Distance(private val meters: Double) : Quantity<Double, DistanceUnit> {
    companion object Factory {
        // The name under which callers reach this factory.
        val factory: Factory get() = this

        fun of(number: Number) = fromMeters(number)

        @JvmStatic
        fun fromMeters(value: Number) =
            Distance(value.toDouble(), DistanceUnit.M)
    }

    constructor(value: Double, unit: DistanceUnit) :
            this(
                when (unit) {
                    DistanceUnit.KM -> value * 1000
                    DistanceUnit.M -> value
                    // Both mile kinds use 1609.344 m per mile, so 2 miles of either kind store
                    // 3218.688 m.
                    DistanceUnit.MILE, DistanceUnit.MILE_UK -> value * 1609.344
                    DistanceUnit.FT -> value * 0.3048
                    DistanceUnit.YD -> value * 0.9144
                }
            )

    /**
     * roundToInt throws on NaN and rounds halves upward, so 2.5 m gives 3.
     */
    fun roundedMeters() = valueIn(DistanceUnit.M).roundToInt()

    override fun valueIn(unit: DistanceUnit): Double =
        when (unit) {
            DistanceUnit.KM -> meters / 1000
            DistanceUnit.M -> meters
            DistanceUnit.MILE, DistanceUnit.MILE_UK -> meters / 1609.344
            DistanceUnit.FT -> meters / 0.3048
            DistanceUnit.YD -> meters / 0.9144
        }

    override fun toString(): String =
        "${roundedMeters()} m"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Distance) return false
        if (!meters.equals(other.meters)) return false

        return true
    }

    override fun hashCode() = meters.hashCode()
}
