/*
 * Groups the four route-calculation preferences (optimization, windingness, hilliness and
 * avoidances) into one immutable value that has data-class equality and copy.
 */
package com.torvatec.connride.data

import com.torvatec.connride.navigation.component.RouteCalculationOptions

data class RouteSettings(
        val optimization: RouteCalculationOptions.RouteOptimization,
        val windingness: RouteCalculationOptions.Windingness,
        val hilliness: RouteCalculationOptions.Hilliness,
        val avoidances: RouteCalculationOptions.RouteAvoidances
)
