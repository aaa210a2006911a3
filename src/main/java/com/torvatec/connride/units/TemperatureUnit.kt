/*
 * Lists temperature units with their system: CELSIUS is METRIC and FAHRENHEIT is IMPERIAL, so
 * isMetric is false only for FAHRENHEIT.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class TemperatureUnit : MeasurementUnit {
    CELSIUS, // °C

    FAHRENHEIT; // °F

    override fun unitType(): UnitType = when (this) {
        CELSIUS -> METRIC
        FAHRENHEIT -> IMPERIAL
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
