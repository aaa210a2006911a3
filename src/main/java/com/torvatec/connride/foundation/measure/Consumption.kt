/*
 * Holds fuel consumption as liters per 100 km. Miles-per-gallon inputs become that value by
 * division, and valueIn reverses the division. Equality, hashing and ordering all use the stored
 * figure.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.ConsumptionUnit

class Consumption constructor(private val literPer100Km: Double) : Quantity<Double, ConsumptionUnit>, Comparable<Consumption> {

    constructor(value: Double, consumptionUnit: ConsumptionUnit) :
            this(
                when (consumptionUnit) {
                    ConsumptionUnit.LITERP100KM -> value
                    // Inputs below 1 mpg are treated as 1 mpg, so 0 or 0.5 both store 235.215
                    // instead of a huge or infinite figure, while 30 mpg stores about 7.84.
                    ConsumptionUnit.MPG -> if (value >= 1.0) 235.215 / value else 235.215
                    // There is no such floor for UK gallons, so 0 here gives an infinite value.
                    ConsumptionUnit.MPG_UK -> 282.481 / value
                }
            )

    override fun compareTo(other: Consumption): Int =
        literPer100Km.compareTo(other.literPer100Km)

    override fun valueIn(unit: ConsumptionUnit): Double =
        when (unit) {
            ConsumptionUnit.LITERP100KM -> this.literPer100Km
            ConsumptionUnit.MPG -> 235.215 / this.literPer100Km
            ConsumptionUnit.MPG_UK -> 282.481 / this.literPer100Km
        }

    override fun toString(): String =
        "${valueIn(ConsumptionUnit.LITERP100KM)} l/100km"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Consumption) return false
        if (!literPer100Km.equals(other.literPer100Km)) return false

        return true
    }

    override fun hashCode() = literPer100Km.hashCode()
}
