/*
 * Callbacks through which a route calculation reports its progress, each calculated route, a
 * failure and its end, each call carrying the RouteCalculation handle and the options used.
 * ListenerFactory turns four lambdas into such a listener, and each override passes its arguments
 * unchanged to the matching lambda.
 */
package com.torvatec.connride.navigation.component.routing

import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.Route

interface RouteCalculationListener {

    fun onRouteCalculationProgress(routeCalculation: RouteCalculation, options: RouteCalculationOptions, progress: Int)

    fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route)

    fun onRouteCalculationFailed(routeCalculation: RouteCalculation, options: RouteCalculationOptions, error: Error)

    fun onRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions)
}

/**
 * Builds a [RouteCalculationListener] from the four callbacks that [RoutePlanner] chains.
 */
internal object ListenerFactory {

    /**
     * The parameters run onProgress, onRoute, onFinished, onFailed, which is not the interface's
     * order, so positional arguments must follow this order; named arguments keep onFinished and
     * onFailed apart.
     */
    fun create(
        onProgress: (RouteCalculation, RouteCalculationOptions, Int) -> Unit,
        onRoute: (RouteCalculation, RouteCalculationOptions, Route) -> Unit,
        onFinished: (RouteCalculation, RouteCalculationOptions) -> Unit,
        onFailed: (RouteCalculation, RouteCalculationOptions, Error) -> Unit
    ): RouteCalculationListener = object : RouteCalculationListener {
        override fun onRouteCalculationProgress(routeCalculation: RouteCalculation, options: RouteCalculationOptions, progress: Int) =
            onProgress(routeCalculation, options, progress)

        override fun onRouteCalculated(routeCalculation: RouteCalculation, options: RouteCalculationOptions, calculatedRoute: Route) =
            onRoute(routeCalculation, options, calculatedRoute)

        override fun onRouteCalculationFailed(routeCalculation: RouteCalculation, options: RouteCalculationOptions, error: Error) =
            onFailed(routeCalculation, options, error)

        override fun onRouteCalculationFinished(routeCalculation: RouteCalculation, options: RouteCalculationOptions) =
            onFinished(routeCalculation, options)
    }
}
