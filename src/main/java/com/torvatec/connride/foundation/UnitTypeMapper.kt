/*
 * Translates each Units value into the matching UnitType; the object below exposes the same
 * mapping as a static call for Java code.
 */
package com.torvatec.connride.foundation

import WelviTix.Units
import com.torvatec.connride.units.UnitType

public fun Units.toUnitType(): UnitType {
    // With no else branch, any new Units constant needs its own case here.
    return when (this) {
        Units.Units_Metric -> UnitType.METRIC
        Units.Units_Imperial_US -> UnitType.IMPERIAL
        Units.Units_Imperial_UK -> UnitType.IMPERIAL_UK
    }
}

/** [toUnitType] under the object name its callers use. */
object UnitTypeMapper {
    @JvmStatic
    fun toUnitType(units: Units): UnitType = units.toUnitType()
}
