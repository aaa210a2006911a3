package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class AccelerationUnit : MeasurementUnit {
    MS2, // meters per square second (m/s²)

    G,

    FTS2; // feet per square second (ft/s²)

    override fun unitType(): UnitType = when (this) {
        // G counts as metric, so isMetric is true for both MS2 and G.
        MS2, G -> METRIC
        FTS2 -> IMPERIAL
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
