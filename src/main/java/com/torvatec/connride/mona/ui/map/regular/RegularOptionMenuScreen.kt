/*
 * Builds the option menu shown over the regular map and ties its items to route and camera state.
 * In attachMap, observers on the route, waypoints and preview LiveData enable or disable items,
 * and a chosen item is forwarded to RegularMapViewModel, RoutePreviewViewModel or
 * AlternativeRouteViewModel. While the next-waypoint item stays highlighted, a delayed zoom moves
 * the camera to the first waypoint. The camera mode and transition duration saved just before that
 * zoom are restored when the highlight moves, an action closes the menu, or the screen pauses.
 * pendingCameraReset is the shared flag that marks the camera as moved and in need of that
 * restore.
 */
package com.torvatec.connride.mona.ui.map.regular

import androidx.lifecycle.Observer
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteMode
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteViewModel
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.livedata.combineLatestPair
import com.torvatec.connride.livedata.observe
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.mona.data.settings.SkipWaypointZoomMode
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuMapScreen
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewViewModel
import com.torvatec.connride.mona.ui.view.ObservableItemList
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapZoomController
import com.torvatec.connride.navigation.view.updateCamera
import com.torvatec.connride.persistence.settings.DeveloperSettings

class RegularOptionMenuScreen(
    parent: MonaMapFragment,
    private val regularMapViewModel: RegularMapViewModel,
    private val routePreviewViewModel: RoutePreviewViewModel,
    private val alternativeRouteCalculationViewModel: AlternativeRouteViewModel
) : OptionMenuMapScreen(parent) {

    private val overviewItem = OptionMenuItem(resources, MonaStringIds.overview, MonaDrawables.icOverview)
    private val nextWaypointItem = OptionMenuItem(resources, MonaStringIds.nextWaypoint, MonaDrawables.icNextWaypoint)
    private val detailsItem = OptionMenuItem(resources, MonaStringIds.details, MonaDrawables.icDetails)
    private val alternativeRouteItem = OptionMenuItem(resources, MonaStringIds.alternativeRoute, MonaDrawables.icAlternativeRoute)

    private val closeItem = OptionMenuItem(resources, MonaStringIds.close, MonaDrawables.icClose)
    private val settingsItem = OptionMenuItem(resources, MonaStringIds.settings, MonaDrawables.icSettings)

    /**
     * Holds only the close item and is what items returns; the four route actions are kept in
     * selection instead.
     */
    private val fixedItems = OptionMenuSelection(arrayOf(closeItem))

    override val selection = OptionMenuSelection(arrayOf(alternativeRouteItem, detailsItem, overviewItem, nextWaypointItem), 2)
    override val initialPosition get() = selectedItemId

    private var selectedItemId: Int? = null

    /**
     * Contains the scale and camera mode saved before zooming to a waypoint.
     */
    private var scale: Long = parent.mapView?.transitionDuration ?: 0L
    /**
     * Both saved values are written by saveCameraState right before each waypoint zoom and are
     * handed back to updateCamera when the zoom is undone.
     */
    private var cameraMode: MapFragment.CameraMode = MapFragment.CameraMode.MANUAL

    // if true, reset camera after Option Menu is closed
    private var pendingCameraReset = false

    /**
     * Created at the end of attachMap, so the zoom paths that use it depend on the map having been
     * attached first.
     */
    private lateinit var mMapZoomController: MapZoomController

    // delayed route-to-waypoint zoom, kept so it can be removed with the other queued zoom
    private var nextWaypointRouteRunnable: Runnable? = null

    /**
     * Undoes a waypoint zoom by putting the preview back to manual mode and reapplying the saved
     * camera mode and duration. Clearing the flag means callers that check it restore the camera
     * only once.
     */
    private fun switchToManualCamera() {
        routePreviewViewModel.setPreviewMode(RoutePreviewViewModel.PreviewMode.MANUAL)
        mapFragment.updateCamera(this.cameraMode, scale = scale)
        pendingCameraReset = false
    }

    /**
     * The zoom style comes from the parent fragment's setting. ZOOM_ON_WAYPOINT zooms at once
     * around the first waypoint and sets the reset flag even when there is no waypoint.
     * ZOOM_ROUTE_TO_WAYPOINT needs both a route and a current position, and it leaves the flag to
     * showNextWaypointRoute 250 ms later. Any other mode leaves the camera alone.
     */
    private fun zoomToCurrentWaypoint() {
        when (parentFragment.getSkipWaypointZoomMode()) {
            SkipWaypointZoomMode.ZOOM_ON_WAYPOINT -> {
                saveCameraState(parentFragment.mapView?.transitionDuration ?: 0L, mapFragment.cameraMode)
                regularMapViewModel.getWaypoints().value?.firstOrNull()?.let { mMapZoomController.zoomAround(it) }
                pendingCameraReset = true
            }
            SkipWaypointZoomMode.ZOOM_ROUTE_TO_WAYPOINT -> {
                saveCameraState(parentFragment.mapView?.transitionDuration ?: 0L, mapFragment.cameraMode)
                val route = regularMapViewModel.getRoute().value
                val position = regularMapViewModel.getNavigationEvent().value?.currentPosition
                if (route != null && position != null) {
                    routePreviewViewModel.setPreviewMode(RoutePreviewViewModel.PreviewMode.NEXT_WAYPOINT)

                    // schedule zoom after 250ms delay
                    val runnable = Runnable { showNextWaypointRoute(route, position) }
                    nextWaypointRouteRunnable = runnable
                    // If the fragment has no view, nothing is posted, but the preview mode set
                    // above stays NEXT_WAYPOINT.
                    parentFragment.view?.postDelayed(runnable, 250)
                }
            }
            else -> {
                // no zoom to waypoint mode selected, do nothing
            }
        }
    }

    private fun saveCameraState(scale: Long, cameraMode: MapFragment.CameraMode) {
        this.scale = scale
        this.cameraMode = cameraMode
    }

    /**
     * Cancelling first keeps at most one delayed zoom queued, so highlighting the item again
     * restarts the delay instead of stacking zooms.
     */
    private fun scheduleZoom(delay: Long) {
        cancelZoom()
        handler.postDelayed(zoomRunnable, delay)
    }

    /**
     * Removes both the queued waypoint zoom and a posted route-to-waypoint zoom, since either
     * could otherwise move the camera after the highlight has left the item.
     */
    private fun cancelZoom() {
        handler.removeCallbacks(zoomRunnable)
        nextWaypointRouteRunnable?.let { parentFragment.view?.removeCallbacks(it) }
    }

    /**
     * The camera is restored before closeMenu so the map does not stay zoomed on a waypoint after
     * the menu is gone.
     */
    private fun finishMenuAction() {
        if (pendingCameraReset) {
            switchToManualCamera()
        }
        regularMapViewModel.closeMenu()
    }

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)

        // Waypoint updates, for example after a skip, are paired with the route. Next-waypoint is
        // enabled only with a route and at least one waypoint.
        regularMapViewModel.getRoute().combineLatestPair(regularMapViewModel.getWaypoints()).observe(parentFragment, Observer { (route, waypoints) ->
            nextWaypointItem.isEnabled = route != null && !waypoints.isNullOrEmpty()
            selection.clearItems()

            // A set flag means the camera is zoomed on the old first waypoint. It is restored and,
            // if waypoints remain, zoomed onto the new first one, which sets the flag again.
            if (pendingCameraReset) {
                // list of waypoints has been updated, reset the camera
                switchToManualCamera()
                if (waypoints.isNullOrEmpty().not()) {
                    // waypoints available, zoom back to waypoint
                    zoomToCurrentWaypoint()
                }
            }
        })

        regularMapViewModel.getRoute().observe(parentFragment) {
            overviewItem.isEnabled = it != null
            detailsItem.isEnabled = it != null
            selection.clearItems()
        }

        regularMapViewModel.getRoute().combineLatestPair(regularMapViewModel.isPreviewActive()).observe(parentFragment, Observer { (route, preview) ->
            alternativeRouteItem.isEnabled = route != null && preview == false
            selection.clearItems()
        })

        mMapZoomController = MapZoomController(map)
    }

    /**
     * Leaving the screen drops any queued zoom and, if the camera was moved, puts it back.
     */
    override fun onPause() {
        super.onPause()
        cancelZoom()
        if (pendingCameraReset) {
            switchToManualCamera()
        }
    }

    override fun onResume() {
        super.onResume()

        //If next waypoint is selected and enabled, then zoom to the waypoint
        if (selection[selection.pageCount] == nextWaypointItem && nextWaypointItem.isEnabled) {
            scale = parentFragment.mapView?.transitionDuration ?: 0L
            // On resume the zoom runs at once here instead of going through scheduleZoom's delay.
            zoomToCurrentWaypoint()
        }

        selection.clearItems()
    }

    /**
     * Does nothing while next-waypoint is disabled. Otherwise, highlighting that item starts the
     * fragment's configured delay before the zoom, and moving away cancels the zoom and restores
     * the camera.
     */
    override fun onSelectionChanged(position: Int) {
        super.onSelectionChanged(position)
        if (nextWaypointItem.isEnabled) {
            // zoom to the waypoint after a delay while the next waypoint item is selected
            if (selection[selection.pageCount] == nextWaypointItem) {
                scheduleZoom(parentFragment.getSkipWaypointZoomDelay())
            } else {
                cancelZoom()
                if (pendingCameraReset) {
                    switchToManualCamera()
                }
            }
        }
    }

    private val zoomRunnable = Runnable { zoomToCurrentWaypoint() }


    /**
     * Disabled items are ignored, except alternative-route, which skips a waypoint while a route
     * exists. Details and alternative-route keep the menu open, while the other actions restore
     * the camera and close the menu first.
     */
    override fun onItemSelected(item: OptionMenuItem) {
        if (item.isEnabled) {
            when (item) {
                overviewItem -> {
                    finishMenuAction()
                    regularMapViewModel.showOverview()
                }
                nextWaypointItem -> {
                    finishMenuAction()
                    regularMapViewModel.skipWaypoint()
                }
                detailsItem -> regularMapViewModel.openRoutePreview()
                alternativeRouteItem -> {
                    // With developer options hidden, the current route goes straight to the
                    // alternative-route model in TO_DESTINATION mode. Without a route, nothing
                    // happens.
                    if (DeveloperSettings.isDeveloperOptionsVisible()) {
                        regularMapViewModel.openAlternativeRoutes()
                    } else {
                        regularMapViewModel.getRoute().value?.let { alternativeRouteCalculationViewModel.onAlternativeRoutesCalculated(it, AlternativeRouteMode.TO_DESTINATION) }
                    }
                }
                settingsItem -> {
                    finishMenuAction()
                    // The cast is checked, so a host activity of any other type skips the error
                    // log and screenshot.
                    ThreadUtils.post {
                        (parentFragment.activity as? MySpinBaseActivity)?.logErrorAndSaveScreenshot()
                    }
                }
                closeItem -> {
                    finishMenuAction()
                }
            }
        } else {
            when (item) {
                alternativeRouteItem -> if (regularMapViewModel.getRoute().value != null) regularMapViewModel.skipWaypoint()
            }
        }
    }

    /**
     * The runnable captured route and position when it was scheduled, so the shape uses those
     * values and not later updates.
     */
    private fun showNextWaypointRoute(route: Route, position: GeoPosition) {
        mMapZoomController.updateWaypointShape(route, position)

        pendingCameraReset = true
    }

    override val items get() = fixedItems
}
