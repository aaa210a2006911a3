/*
 * Units report their system; isMetric treats IMPERIAL and IMPERIAL_UK alike as non-metric.
 */
package com.torvatec.connride.units

import com.torvatec.connride.units.UnitType.METRIC

interface MeasurementUnit {
    fun unitType(): UnitType

    companion object UnitHelper {
        fun isMetric(unit: MeasurementUnit): Boolean {
            return unit.unitType() == METRIC
        }
    }
}
