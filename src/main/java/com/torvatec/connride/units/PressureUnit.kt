package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class PressureUnit : MeasurementUnit {
    KPA,

    BAR,

    PSI; // pounds/square-inches

    override fun unitType(): UnitType = when (this) {
        KPA, BAR -> METRIC
        // Only PSI reports imperial, so isMetric is false for PSI alone.
        PSI -> IMPERIAL
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
