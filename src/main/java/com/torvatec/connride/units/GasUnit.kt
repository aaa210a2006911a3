/*
 * Lists fuel volume units and maps each to a unit system, keeping US and UK gallons apart;
 * isMetric is true only for LITER.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.IMPERIAL_UK
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class GasUnit : MeasurementUnit {
    LITER,

    GALLON,

    GALLON_UK;

    override fun unitType(): UnitType = when (this) {
        LITER -> METRIC
        GALLON -> IMPERIAL
        GALLON_UK -> IMPERIAL_UK
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
