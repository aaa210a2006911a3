/*
 * Gives UnitFormatter its speed labels. The constructor passes KMH, 0 and the no-value string,
 * which is read from resources once. unitLabel covers both SpeedUnit constants.
 */
package com.torvatec.connride.foundation.format

import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.units.SpeedUnit

/**
 * Formatter for speed in different units.
 */
class SpeedFormatter(private val resources: Resources) :
        UnitFormatter<Speed, Double, SpeedUnit>(
                SpeedUnit.KMH, 0, resources.getString(StringResources.SID_CE_CR_APP_GLOBAL_NO_VALUE)
        ) {

    /**
     * Each call reads the label from resources again rather than caching it.
     */
    override fun unitLabel(unit: SpeedUnit): String =
            when (unit) {
                SpeedUnit.KMH -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_KILOMETER_PER_HOUR)
                SpeedUnit.MPH -> resources.getString(StringResources.SID_CE_CR_APP_UNIT_MILES_PER_HOUR)
            }
}
