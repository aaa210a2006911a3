package com.torvatec.connride.data

import com.torvatec.connride.navigation.component.RouteCalculationOptions

/**
 * Bundles the four route calculation preferences into one comparable value.
 */
data class RouteSettings(
        val routeOptimization: RouteCalculationOptions.RouteOptimization,
        val routeWindingness: RouteCalculationOptions.Windingness,
        val routeHilliness: RouteCalculationOptions.Hilliness,
        val routeAvoidances: RouteCalculationOptions.RouteAvoidances
)
