package com.torvatec.connride.domain.navigation.alternative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.navigation.GuidingInfo.RouteProgress
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.units.UnitType

/**
 * Contract for the alternative route selection screen. Resettable adds cancelCalculation().
 * onAlternativeRoutesCalculated defaults restart to true.
 */
interface AlternativeRouteViewModel : Resettable {

    val currentRoute: LiveData<Route?>

    val alternativeRoutes: LiveData<List<Route>?>

    val positionInfo: LiveData<RouteProgress?>

    val unitType: LiveData<UnitType?>

    val nextWaypoint: LiveData<GeoPosition?>

    val selectedItem: MutableLiveData<Int>

    /**
     * Callback if the user selects an alternative route.
     */
    fun onRouteSelected(route: Route)

    /**
     * User dismissed all alternative routes.
     */
    fun close()

    /**
     * Callback to start the alternative route calculation for the specified route.
     */
    fun onAlternativeRoutesCalculated(
        route: Route,
        afterRouteCalculation: AlternativeRouteMode,
        restart: Boolean = true
    )

    /**
     * Cancel all running route calculation.
     */
    fun abortCalculation()

    fun openMenu()

    fun closeMenu()
}
