/*
 * Holds a pressure in kilopascals, converting bar and psi in on construction and back out in
 * valueIn. Comparison, equality and hashing use the kPa value, while the text form shows bar.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.PressureUnit

class Pressure constructor(private val kPa: Double) :
    Quantity<Double, PressureUnit>, Comparable<Pressure> {

    constructor(value: Double, pressureUnit: PressureUnit) :
            this(
                when (pressureUnit) {
                    PressureUnit.KPA -> value
                    // Dividing by 0.01 multiplies by 100, so 2.2 bar stores 220 kPa, and 32 psi
                    // stores about 220.6 kPa.
                    PressureUnit.BAR -> value / 0.01
                    PressureUnit.PSI -> value / 0.145038
                }
            )

    override fun compareTo(other: Pressure): Int = kPa.compareTo(other.kPa)

    override fun valueIn(unit: PressureUnit): Double =
        when (unit) {
            PressureUnit.KPA -> kPa
            PressureUnit.BAR -> kPa * 0.01
            PressureUnit.PSI -> kPa * 0.145038
        }

    override fun toString(): String = "${valueIn(PressureUnit.BAR)} bar"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pressure) return false
        if (!kPa.equals(other.kPa)) return false

        return true
    }

    override fun hashCode() = kPa.hashCode()
}
