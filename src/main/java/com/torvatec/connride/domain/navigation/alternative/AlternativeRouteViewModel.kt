package com.torvatec.connride.domain.navigation.alternative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.navigation.GuidingInfo.RouteProgress
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.units.UnitType

/**
 * Contract for the alternative route selection screen. Resettable adds release().
 * startAlternativeRouteCalculation defaults restart to true.
 */
interface AlternativeRouteViewModel : Resettable {

    val currentRoute: LiveData<Route?>

    val alternativeRoutes: LiveData<List<Route>?>

    val positionInfo: LiveData<RouteProgress?>

    val unitType: LiveData<UnitType?>

    val nextWaypoint: LiveData<GeoPosition?>

    val progress: MutableLiveData<Int>

    /**
     * Callback if the user selects an alternative route.
     */
    fun selectAlternativeRoute(route: Route)

    /**
     * User dismissed all alternative routes.
     */
    fun dismiss()

    /**
     * Callback to start the alternative route calculation for the specified route.
     */
    fun startAlternativeRouteCalculation(
        route: Route,
        afterRouteCalculation: AlternativeRouteMode,
        restart: Boolean = true
    )

    /**
     * Cancel all running route calculation.
     */
    fun stopCalculation()

    fun onShown()

    fun onHidden()
}
