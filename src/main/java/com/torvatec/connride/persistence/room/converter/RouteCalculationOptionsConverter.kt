/*
 * Packs route calculation options into one Int so Room can keep them in a single column, and
 * unpacks them again. Private ToInt helpers turn each option into a small code that toInt shifts
 * in, with the most significant field first. fromInt masks fields off the low end and maps each
 * code through a FromInt helper. Codes with no constant decode to a default, and null stays null
 * both ways.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.navigation.component.RouteCalculationOptions

class RouteCalculationOptionsConverter {
    private fun boolFromInt(value: Int) = value == 1

    /**
     * Code 3 fits the two-bit field but has no constant, so it falls back to IGNORE like any other
     * unknown code.
     */
    private fun hillinessFromInt(value: Int) = when (value) {
        0 -> RouteCalculationOptions.Hilliness.IGNORE
        1 -> RouteCalculationOptions.Hilliness.PREFER
        2 -> RouteCalculationOptions.Hilliness.AVOID
        else -> RouteCalculationOptions.Hilliness.IGNORE
    }

    /**
     * These codes are what stored rows hold, so renumbering any of them changes how existing data
     * decodes.
     */
    private fun hillinessToInt(hilliness: RouteCalculationOptions.Hilliness) = when (hilliness) {
        RouteCalculationOptions.Hilliness.IGNORE -> 0
        RouteCalculationOptions.Hilliness.PREFER -> 1
        RouteCalculationOptions.Hilliness.AVOID -> 2
    }

    private fun avoidanceLevelToInt(level: RouteCalculationOptions.RouteAvoidances.Level) = when (level) {
        RouteCalculationOptions.RouteAvoidances.Level.ALLOW -> 0
        RouteCalculationOptions.RouteAvoidances.Level.AVOID -> 1
        RouteCalculationOptions.RouteAvoidances.Level.FORBID -> 2
    }

    /**
     * The four optimizations use all four codes of a two-bit field, so adding one would need a
     * wider field and a new layout.
     */
    private fun optimizationToInt(optimization: RouteCalculationOptions.RouteOptimization) = when (optimization) {
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> 0
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> 1
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> 2
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO -> 3
    }

    private fun transportModeToInt(mode: RouteCalculationOptions.TransportMode) = when (mode) {
        RouteCalculationOptions.TransportMode.VEHICLE -> 0
        RouteCalculationOptions.TransportMode.PEDESTRIAN -> 1
    }

    private fun windingnessToInt(windingness: RouteCalculationOptions.Windingness) = when (windingness) {
        RouteCalculationOptions.Windingness.WINDINGNESS_LOW -> 0
        RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM -> 1
        RouteCalculationOptions.Windingness.WINDINGNESS_HIGH -> 2
    }

    private fun boolToInt(value: Boolean) = if (value) 1 else 0

    private fun avoidanceLevelFromInt(value: Int) = when (value) {
        0 -> RouteCalculationOptions.RouteAvoidances.Level.ALLOW
        1 -> RouteCalculationOptions.RouteAvoidances.Level.AVOID
        2 -> RouteCalculationOptions.RouteAvoidances.Level.FORBID
        else -> RouteCalculationOptions.RouteAvoidances.Level.ALLOW
    }

    private fun optimizationFromInt(value: Int) = when (value) {
        0 -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
        1 -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
        2 -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
        3 -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
        else -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }

    private fun transportModeFromInt(value: Int) = when (value) {
        0 -> RouteCalculationOptions.TransportMode.VEHICLE
        1 -> RouteCalculationOptions.TransportMode.PEDESTRIAN
        else -> RouteCalculationOptions.TransportMode.VEHICLE
    }

    /**
     * Unknown codes fall back to WINDINGNESS_MEDIUM, not to the code-0 constant as the other
     * decoders do.
     */
    private fun windingnessFromInt(value: Int) = when (value) {
        0 -> RouteCalculationOptions.Windingness.WINDINGNESS_LOW
        1 -> RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM
        2 -> RouteCalculationOptions.Windingness.WINDINGNESS_HIGH
        else -> RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM
    }

    // Packs all options into one Int: two bits per option, one bit for ignoreTraffic
    @TypeConverter
    fun toInt(options: RouteCalculationOptions?): Int? {
        // A null options object is stored as a null column, not as an encoded zero.
        if (options == null) {
            return null
        }
        // Infix calls run left to right, so each step shifts first and then ORs the new code into
        // the freed low bits. The final 19-bit layout is: hilliness 17-18, optimization 15-16,
        // windingness 13-14, transport mode 11-12, ignoreTraffic 10, and then motorways, ferries,
        // tunnels, toll roads and dirt roads in two-bit pairs from 8-9 down to 0-1.
        var result = 0
        result = result shl 2 or hillinessToInt(options.hilliness)
        result = result shl 2 or optimizationToInt(options.routeOptimization)
        result = result shl 2 or windingnessToInt(options.windingness)
        result = result shl 2 or transportModeToInt(options.transportMode)
        result = result shl 1 or boolToInt(options.isIgnoreTraffic)
        result = result shl 2 or avoidanceLevelToInt(options.routeAvoidances.motorways)
        result = result shl 2 or avoidanceLevelToInt(options.routeAvoidances.ferries)
        result = result shl 2 or avoidanceLevelToInt(options.routeAvoidances.tunnels)
        result = result shl 2 or avoidanceLevelToInt(options.routeAvoidances.tollRoads)
        result = result shl 2 or avoidanceLevelToInt(options.routeAvoidances.dirtRoads)
        // Example: AVOID (2), SHORTEST (1), MEDIUM (1), VEHICLE (0), ignoreTraffic true and every
        // avoidance ALLOW give 2 shl 17 + 1 shl 15 + 1 shl 13 + 1 shl 10 = 304128.
        return result
    }

    // Unpacks the fields in reverse order of toInt
    @TypeConverter
    fun fromInt(value: Int?): RouteCalculationOptions? {
        if (value == null) {
            return null
        }
        // Each step masks off the lowest field and then shifts it away, so the next field sits at
        // bit 0. A width changed here without the same change in toInt misaligns every field above
        // it.
        var remaining = value
        val avoidDirtRoads = avoidanceLevelFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val avoidTollRoads = avoidanceLevelFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val avoidTunnels = avoidanceLevelFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val avoidFerries = avoidanceLevelFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val avoidMotorways = avoidanceLevelFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        // ignoreTraffic is the only one-bit field, so it takes the single-bit mask and a one-bit
        // shift.
        val ignoreTraffic = boolFromInt(remaining and BINARY_1)
        remaining = remaining shr 1
        val transportMode = transportModeFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val windingness = windingnessFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        val optimization = optimizationFromInt(remaining and BINARY_11)
        remaining = remaining shr 2
        // No shift follows because hilliness is the topmost field, and the mask drops any higher
        // bits.
        val hilliness = hillinessFromInt(remaining and BINARY_11)
        val routeAvoidances = RouteCalculationOptions.RouteAvoidances(
            avoidMotorways, avoidFerries, avoidTunnels, avoidTollRoads, avoidDirtRoads
        )
        // The six setters cover all ten decoded settings, with the five avoidances grouped in one
        // object.
        val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder()
        builder.setIgnoreTraffic(ignoreTraffic)
        builder.setRouteAvoidances(routeAvoidances)
        builder.setRouteOptimization(optimization)
        builder.setWindingness(windingness)
        builder.setHilliness(hilliness)
        builder.setTransportMode(transportMode)
        return builder.build()
    }

    /**
     * These are masks for the one-bit and two-bit fields.
     */
    companion object {
        private const val BINARY_1: Int = 0b1
        private const val BINARY_11: Int = 0b11
    }
}
