/*
 * Supplies UnitFormatter with acceleration labels. The constructor passes G, 0 and the no-value
 * string, which is read from resources once. unitLabel maps each AccelerationUnit to a distinct
 * string resource.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.units.AccelerationUnit

/**
 * Formatter for acceleration depending on the unit type.
 */
class AccelerationFormatter(private val resources: Resources) :
        UnitFormatter<Acceleration, Double, AccelerationUnit>(
                AccelerationUnit.G, 0, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    /**
     * The when has no else branch, so a new AccelerationUnit constant fails compilation until it
     * gets a label here.
     */
    override fun unitLabel(unit: AccelerationUnit): String =
            when (unit) {
                AccelerationUnit.MS2 -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_ACC_MS2)
                AccelerationUnit.G -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_ACC_G)
                AccelerationUnit.FTS2 -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_ACC_FTS2)
            }
}
