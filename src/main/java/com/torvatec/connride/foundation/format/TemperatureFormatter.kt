/*
 * Formats temperatures as whole numbers, in Celsius unless another unit is passed, and prints the
 * no-value string when the quantity is null.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.units.TemperatureUnit

class TemperatureFormatter(private val resources: Resources) : UnitFormatter<Temperature, Int, TemperatureUnit>(
    defaultUnit = TemperatureUnit.CELSIUS,
    decimalPlaces = 0,
    fallbackValue = resources.getString(StringResources.globalNoValue)
) {

    /**
     * Exhaustive over both units, so adding a unit fails to compile until it gets a label here.
     */
    override fun unitLabel(unit: TemperatureUnit): String = when (unit) {
        TemperatureUnit.CELSIUS -> resources.getString(StringResources.unitCelsius)
        TemperatureUnit.FAHRENHEIT -> resources.getString(StringResources.unitFahrenheit)
    }
}
