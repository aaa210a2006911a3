/*
 * Gives UnitFormatter its gas volume labels. The constructor passes LITER, 2 and the no-value
 * string, which is read from resources once. unitLabel maps each GasUnit to a string resource.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.GasVolume
import com.torvatec.connride.units.GasUnit

/**
 * Formatter for gas volume in different units.
 */
class GasFormatter(private val resources: Resources) :
        UnitFormatter<GasVolume, Double, GasUnit>(
                GasUnit.LITER, 2, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    override fun unitLabel(unit: GasUnit): String =
            when (unit) {
                GasUnit.GALLON -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_GALLONS)
                // GALLON_UK shares the GALLON label, so the text alone does not show which gallon
                // is meant.
                GasUnit.GALLON_UK -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_GALLONS)
                GasUnit.LITER -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_LITERS)
            }
}
