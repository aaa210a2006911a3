package com.torvatec.connride.mona.ui.map.regular

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.mona.ui.map.zoom.ZoomViewModel
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.units.UnitType

/**
 * Classes implementing the [RegularMapViewModel] interface provide the camera, zoom and route state of the regular map.
 */
interface RegularMapViewModel : ZoomViewModel {
    /**
     * Together with the current and max level from ZoomViewModel, this feeds the camera state of
     * RegularZoomMapScreen.
     */
    fun getCameraMode(): LiveData<MapFragment.CameraMode>
    fun getZoomLevel(): LiveData<Int>
    fun getZoomDuration(): LiveData<Int?>
    fun isRouteCalculating(): LiveData<Boolean?>
    fun isRouteReady(): LiveData<Boolean?>
    fun getUnitType(): LiveData<UnitType?>
    fun getMapState(): LiveData<TripDistance?>
    fun getZoomState(): LiveData<GuidingInfo?>
    fun getZoomCommand(): LiveData<GuidingInfo.GuidingState?>
    /**
     * Its currentPosition is the start point of the route-to-waypoint zoom in the option menu.
     */
    fun getNavigationEvent(): LiveData<GuidingInfo.RouteProgress?>

    /**
     * The current route.
     */
    fun getRoute(): LiveData<Route?>

    /**
     * True while the lock screen is enabled
     */
    fun isPreviewActive(): LiveData<Boolean>

    /**
     * Specifies list of geo positions of waypoints along the route.
     */
    fun getWaypoints(): LiveData<List<GeoPosition>>

    /**
     * Specifies if there are available alternative routes
     */
    fun hasAlternatives(): LiveData<Boolean?>

    /**
     * Route overview was requested
     */
    fun showOverview()

    /** True on a large map, where the route info shows. */
    val showRouteInfo: LiveData<Boolean>

    fun skipWaypoint()
    fun openAlternativeRoutes()
    fun onLockRequested()
    fun openMenu()
    fun closeMenu()
    fun openRoutePreview()

    fun activeRoute() = getRoute()
    fun guidingInfo(): LiveData<Guiding.GuidingState?>
    fun unitType() = getUnitType()
    fun isLocked() = isPreviewActive()
}
