/*
 * Holds a fuel volume in liters. The secondary constructor divides gallon values by the per-liter
 * gallon factors and valueIn multiplies by them, so a volume built in gallons reads back as the
 * same number of gallons. Equality, hashing and ordering all use the liters value.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.GasUnit

class GasVolume constructor(private val liters: Double) :
    Quantity<Double, GasUnit>, Comparable<GasVolume> {

    constructor(value: Double, gasUnit: GasUnit) :
            this(
                when (gasUnit) {
                    GasUnit.LITER -> value
                    // 10 US gallons store about 37.85 liters.
                    GasUnit.GALLON -> value / 0.264172
                    GasUnit.GALLON_UK -> value / 0.219969
                }
            )

    override fun compareTo(other: GasVolume): Int =
        liters.compareTo(other.liters)

    override fun valueIn(unit: GasUnit): Double =
        when (unit) {
            GasUnit.LITER -> this.liters
            GasUnit.GALLON -> this.liters * 0.264172
            GasUnit.GALLON_UK -> this.liters * 0.219969
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GasVolume) return false
        if (!liters.equals(other.liters)) return false

        return true
    }

    override fun hashCode() = liters.hashCode()

    /**
     * The text shows the raw liters value, whatever unit the volume was built from.
     */
    override fun toString(): String = "GasLevel(value=$liters)"
}
