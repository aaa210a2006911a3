/*
 * Lists fuel consumption units and maps each to a unit system, keeping US and UK miles per gallon
 * apart; isMetric is true only for LITERP100KM.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.IMPERIAL_UK
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class ConsumptionUnit : MeasurementUnit {
    LITERP100KM,

    MPG,

    MPG_UK;

    override fun unitType(): UnitType = when (this) {
        LITERP100KM -> METRIC
        MPG -> IMPERIAL
        MPG_UK -> IMPERIAL_UK
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
