package com.torvatec.connride.navigation.tomtom.go.util

import com.obsatro.sdk.common.measures.UnitSystem

/** Maps the app's unit setting to the navigation library's unit system: imperial is US, else metric. */
object UnitTypeMapper {
    fun map(unitType: String): UnitSystem = when (unitType.lowercase()) {
        "imperial", "us", "miles" -> UnitSystem.US
        "uk" -> UnitSystem.UK
        else -> UnitSystem.Metric
    }
}
