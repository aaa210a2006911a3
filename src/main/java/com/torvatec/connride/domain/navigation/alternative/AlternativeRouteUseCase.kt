package com.torvatec.connride.domain.navigation.alternative

import androidx.lifecycle.LiveData
import com.torvatec.connride.navigation.component.Guiding.GuidingState
import com.torvatec.connride.navigation.model.Route

/**
 * Results come through routes and filteredRoutes, progress through state. In the implementation,
 * clear() resets both routes and state to null.
 */
interface AlternativeRouteUseCase {

    /**
     * The unfiltered routes resulting from the route calculation.
     */
    val routes: LiveData<List<Route>?>

    /**
     * The calculated routes, filtered against the current position info.
     */
    val filteredRoutes: LiveData<List<Route>>

    /**
     * The current calculation state.
     */
    val state: LiveData<AlternativeRouteState?>

    /**
     * Starts the alternative route calculation for the specified route.
     */
    fun startCalculation(
        route: Route,
        guidingState: GuidingState?,
        afterRouteCalculation: AlternativeRouteMode,
        nextWayPointIndex: Int
    )

    /**
     * Cancel all running route calculation.
     */
    fun cancel()

    /**
     * Clear the current state.
     */
    fun clear()
}
