/*
 * Unit systems that the unit enums map onto, keeping UK imperial distinct.
 */
package com.torvatec.connride.units

import androidx.annotation.Keep

@Keep
enum class UnitType {
    METRIC,
    IMPERIAL,
    IMPERIAL_UK,
}
