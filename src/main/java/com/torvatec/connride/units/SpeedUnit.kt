/*
 * Lists speed units with their unit system; only KMH is metric, and MPH reports IMPERIAL, never
 * IMPERIAL_UK.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class SpeedUnit : MeasurementUnit {
    KMH, // KM/h

    MPH; // mi/h

    override fun unitType(): UnitType = when (this) {
        KMH -> METRIC
        MPH -> IMPERIAL
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
