/*
 * Holds a temperature in degrees Celsius as a Double but reports it only as whole degrees, since
 * it implements Quantity with Int values. Fahrenheit input is converted on construction.
 * Comparison, equality and hashing use the unrounded Celsius value, so two temperatures that both
 * print as 21 °C can still differ.
 */
package com.torvatec.connride.foundation.measure

import com.torvatec.connride.units.TemperatureUnit
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

class Temperature(private val celsius: Double) :
    Quantity<Int, TemperatureUnit>, Comparable<Temperature> {
    companion object Factory {
        // The name under which callers reach this factory.
        val factory: Factory get() = this

        fun valueOf(value: Number) = fromCelsius(value)

        @JvmStatic
        fun fromCelsius(value: Number) =
            Temperature(value.toDouble(), TemperatureUnit.CELSIUS)
    }

    constructor(value: Double, temperatureUnit: TemperatureUnit) :
            this(
                when (temperatureUnit) {
                    TemperatureUnit.CELSIUS -> value
                    // 98.6 °F stores (98.6 - 32) * 5 / 9 = 37.0 °C.
                    TemperatureUnit.FAHRENHEIT -> (value - 32) * 5 / 9
                }
            )

    override fun compareTo(other: Temperature): Int =
        celsius.compareTo(other.celsius)

    override fun valueIn(unit: TemperatureUnit): Int =
        when (unit) {
            // Rounding happens on every read, and roundToInt throws on NaN. For example, 37 °C
            // read in Fahrenheit is 98.6, rounded to 99.
            TemperatureUnit.CELSIUS -> celsius.roundToInt()
            TemperatureUnit.FAHRENHEIT -> (celsius * 9 / 5 + 32).roundToInt()
        }

    override fun toString(): String =
        "${valueIn(TemperatureUnit.CELSIUS)} °C"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Temperature) return false
        if (!celsius.equals(other.celsius)) return false

        return true
    }

    override fun hashCode() = celsius.hashCode()
}
