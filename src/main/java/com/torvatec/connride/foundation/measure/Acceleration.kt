/*
 * Holds an acceleration as a single m/s² value. The secondary constructor converts any unit into
 * it, and valueIn converts it back out. Each companion factory builds through the secondary
 * constructor, and ordering compares the stored m/s² values.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.AccelerationUnit
import kotlin.jvm.JvmStatic

class Acceleration(private val ms2: Double) : Quantity<Double, AccelerationUnit>, Comparable<Acceleration> {
    companion object Factory {
        fun valueOf(value: Number) = fromMs2(value)

        fun of(value: Number) = fromMs2(value)

        @JvmStatic
        fun fromMs2(value: Number) =
            Acceleration(value.toDouble(), AccelerationUnit.MS2)

        @JvmStatic
        fun fromG(value: Number) =
            Acceleration(value.toDouble(), AccelerationUnit.G)
    }

    constructor(value: Double, unit: AccelerationUnit) :
            this(
                when (unit) {
                    AccelerationUnit.MS2 -> value
                    // G and FTS2 are divided here and multiplied by the same factor in valueIn, so
                    // the two stay inverses: fromG(1) stores about 9.80 m/s², which reads back as
                    // 1.0 G.
                    AccelerationUnit.G -> value / 0.102
                    AccelerationUnit.FTS2 -> value / 3.28
                }
            )

    override fun compareTo(other: Acceleration): Int = ms2.compareTo(other.ms2)

    override fun valueIn(unit: AccelerationUnit): Double =
        when (unit) {
            AccelerationUnit.MS2 -> ms2
            AccelerationUnit.G -> ms2 * 0.102
            AccelerationUnit.FTS2 -> ms2 * 3.28
        }

    override fun toString(): String =
        "${valueIn(AccelerationUnit.MS2)} m/s²"

}
