/*
 * Supplies UnitFormatter with pressure labels. The constructor passes BAR, 1 and the no-value
 * string, which is read from resources once. unitLabel maps each PressureUnit to its own string
 * resource.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.Pressure
import com.torvatec.connride.units.PressureUnit

/**
 * Formatter for pressure in different units.
 */
class PressureFormatter(private val resources: Resources) :
        UnitFormatter<Pressure, Double, PressureUnit>(
                PressureUnit.BAR, 1, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    /**
     * The label is read again on every call. The when has no else branch, so a new PressureUnit
     * needs a label here before it compiles.
     */
    override fun unitLabel(unit: PressureUnit): String =
            when (unit) {
                PressureUnit.KPA -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_KPA)
                PressureUnit.PSI -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_PSI)
                PressureUnit.BAR -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_BAR)
            }
}
