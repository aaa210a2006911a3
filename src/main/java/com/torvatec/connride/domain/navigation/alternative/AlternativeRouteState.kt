/*
 * Steps of an alternative route calculation as published through the use case's state LiveData.
 * Started and Progress carry the calculation type, Progress also carries the progress value and
 * optimization, and Failed carries the error name.
 */
package com.torvatec.connride.domain.navigation.alternative

import com.torvatec.connride.navigation.component.RouteCalculationOptions

sealed class AlternativeRouteState {

    class Started(val calculationType: RouteCalculationType) : AlternativeRouteState()

    class Progress(
        val calculationType: RouteCalculationType,
        val currentProgress: Int,
        val routeCalculationSetting: RouteCalculationOptions.RouteOptimization
    ) : AlternativeRouteState()

    object Aborted : AlternativeRouteState()

    class Failed(val reason: String) : AlternativeRouteState()

    object Finished : AlternativeRouteState()

    object NoRouteFound : AlternativeRouteState()

    override fun toString(): String {
        /**
         * The when is exhaustive over the sealed subclasses, so adding a subclass forces a new
         * branch here.
         */
        return when (this) {
            is Started -> "started"
            Aborted -> "aborted"
            Finished -> "finished"
            NoRouteFound -> "no route found"
            is Progress -> "progress: $currentProgress, optimization: $routeCalculationSetting"
            is Failed -> "error: $reason"
        }
    }
}
