/*
 * Lists distance units and maps each to a system: MILE and FT are IMPERIAL, MILE_UK and YD are
 * IMPERIAL_UK, so isMetric holds only for KM and M.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep
import com.torvatec.connride.units.UnitType.IMPERIAL
import com.torvatec.connride.units.UnitType.IMPERIAL_UK
import com.torvatec.connride.units.UnitType.METRIC

@Keep
enum class DistanceUnit : MeasurementUnit {
    KM,

    MILE,

    MILE_UK,

    M,

    FT,

    YD; // yards

    override fun unitType(): UnitType = when (this) {
        KM, M -> METRIC
        MILE, FT -> IMPERIAL
        MILE_UK, YD -> IMPERIAL_UK
    }

    val isMetric: Boolean get() = MeasurementUnit.UnitHelper.isMetric(this)
}
