/*
 * Gives UnitFormatter its consumption labels. The constructor passes LITERP100KM, 1 and the
 * no-value string, which is read from resources once. unitLabel maps each ConsumptionUnit to a
 * string resource.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.Consumption
import com.torvatec.connride.units.ConsumptionUnit

/**
 * Formatter for consumption in different units.
 */
class ConsumptionFormatter(private val resources: Resources) :
        UnitFormatter<Consumption, Double, ConsumptionUnit>(
                ConsumptionUnit.LITERP100KM, 1, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    override fun unitLabel(unit: ConsumptionUnit): String =
            when (unit) {
                ConsumptionUnit.LITERP100KM -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_LITERP100KM)
                ConsumptionUnit.MPG -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_MPG)
                // MPG_UK shares the MPG label, so a formatted value does not show which of the two
                // units it is in.
                ConsumptionUnit.MPG_UK -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_MPG)
            }
}
