/*
 * Runs the route preview option menu. The chosen item sets a preview mode in the view model, and
 * refreshCamera then frames the map on the whole route, the next waypoint or the next maneuver
 * through a MapZoomController. When the route or location is missing, it falls back to following
 * the device position. Route, position, maneuver and navigation-state LiveData registered in
 * attachMap feed cached fields that skip repeated updates and re-frame only when the active mode
 * depends on the change. The mode is saved on pause and restored on resume, and rerouting suspends
 * framing in favour of position following.
 */
package com.torvatec.connride.mona.ui.map.preview

import androidx.lifecycle.Observer
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_REROUTING
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.livedata.distinctUntilChanged2
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.mona.ui.map.AbstractMapMenu
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuMapScreen
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewViewModel.PreviewMode
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.firstWaypointInfo
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.MapZoomController
import com.torvatec.connride.navigation.view.updateCamera
import org.koin.java.standalone.KoinJavaComponent

class RoutePreviewOptionMenuScreen(parent: MonaMapFragment, private val viewModel: RoutePreviewViewModel, locationInfoRepository: LocationInfoRepository) : OptionMenuMapScreen(parent) {

    /**
     * Last values seen from the view model; each handler compares against them so equal
     * re-emissions do not re-frame the camera.
     */
    private var route: Route? = null
    private var currentPosition: GeoPosition? = null
    private var nextManeuver: Maneuver? = null

    /**
     * Reads the LiveData's current value on each access; when it is null, refreshCamera does
     * nothing.
     */
    private val previewMode: PreviewMode? get() = viewModel.previewMode.value

    private val entireRouteItem = OptionMenuItem(resources, MonaStringIds.entireRoute, MonaDrawables.entireRoute)
    private val waypointItem = OptionMenuItem(resources, MonaStringIds.nextWaypoint, MonaDrawables.nextWaypoint)
    private val maneuverItem = OptionMenuItem(resources, MonaStringIds.nextManeuver, MonaDrawables.nextManeuver)
    private val manualItem = OptionMenuItem(resources, MonaStringIds.manualPreview, MonaDrawables.manualPreview)
    private val closeItem = OptionMenuItem(resources, MonaStringIds.closePreview, MonaDrawables.closePreview)
    private val exitItem = OptionMenuItem(resources, MonaStringIds.exitPreview, MonaDrawables.entireRoute)

    override val initialPosition: Int? = MonaDrawables.routePreviewInitialPosition

    /**
     * Only the exit item is in the primary list; the five preview actions live in the secondary
     * selection.
     */
    private val primaryMenu = OptionMenuSelection(arrayOf(exitItem))

    private val secondaryMenu =
            OptionMenuSelection(arrayOf(
                    maneuverItem,
                    waypointItem,
                    entireRouteItem,
                    manualItem,
                    closeItem
            ))
    override val items: OptionMenuSelection get() = primaryMenu
    override val selection: OptionMenuSelection get() = secondaryMenu

    /**
     * Assigned in attachMap; every show method uses it, so framing must not reach them before the
     * map is attached.
     */
    private lateinit var mMapZoomController: MapZoomController

    private fun onRouteChanged(route: Route?) {
        // A vanished route ends the preview with the lock screen requested; an equal route is
        // ignored.
        if (route == null) {
            stopFollowing()
            viewModel.exitPreview(true)
        } else {
            if (route != this.route) {
                this.route = route
                updateRouteProgress()
                refreshCamera()
            }
        }
    }

    private fun onPositionChanged(position: GeoPosition?) {
        // The waypoint item is usable only while a position is known, and clearItems runs only
        // when that flag actually flips.
        val enableWaypointItem = position != null
        if (enableWaypointItem != waypointItem.isEnabled) {
            waypointItem.isEnabled = enableWaypointItem
            selection.clearItems()
        }

        if (position != currentPosition) {
            currentPosition = position

            updateRouteProgress()

            if (previewMode == PreviewMode.NEXT_WAYPOINT) {
                // Losing the position in waypoint mode switches to the whole route, and
                // refreshCamera then reads whatever mode the view model now holds.
                if (position == null) {
                    viewModel.setPreviewMode(PreviewMode.ENTIRE_ROUTE)
                }
                refreshCamera()
            }
        }
    }

    private fun onManeuverChanged(maneuver: Maneuver?) {
        if(maneuver != nextManeuver)
        {

            nextManeuver = maneuver

            // Other modes do not depend on the maneuver, so only maneuver mode re-frames.
            if (previewMode == PreviewMode.NEXT_MANEUVER) {
                refreshCamera()
            }
        }
    }

    private val navigationStateMachine = KoinJavaComponent.get(NavigationStateMachine::class.java)
    /**
     * Starts from the machine's state at construction; later changes are recorded only while a
     * preview mode is set.
     */
    private var navigationState = navigationStateMachine.currentState;

    private fun onNavigationStateChanged(navigationState: NavigationState?) {
        // Null states are ignored. Rerouting switches to following the position, and refreshCamera
        // stays a no-op until a non-rerouting state is recorded, which then re-frames the camera.
        navigationState?.let {
            if (previewMode != null) {
                this.navigationState = it
                when (it) {
                    NAVIGATION_STATE_REROUTING -> {
                        followCurrentPosition()
                    }
                    else -> refreshCamera()
                }
            }
        }
    }

    private fun refreshEntireRoute() {
        refreshCamera()
    }

    /**
     * Waypoint and maneuver framing depend on the current location, so the location observer is
     * attached to re-frame as the device moves; the whole-route view does not attach it.
     */
    private fun refreshWaypoint() {
        currentLocation.observe(this, locationObserver)
        refreshCamera()
    }

    private fun refreshManeuver() {
        currentLocation.observe(this, locationObserver)
        refreshCamera()
    }

    private fun showEntireRoute(route: Route?) {
        if (route != null) {
            mMapZoomController.fitRoute(route)
        } else {
            followCurrentPosition()
        }
    }

    private fun showManeuver(route: Route?) {
        // Reads the latest location value rather than an observer argument; both a route and a
        // location are required, otherwise the camera follows the device.
        val currentLocation = currentLocation.value

        if (route != null && currentLocation != null) {
            mMapZoomController.updateManeuverShape(route, currentLocation)
        } else {
            followCurrentPosition()
        }
    }

    private fun showWaypoint(route: Route?) {
        val currentLocation = currentLocation.value

        if (route != null && currentLocation != null) {
            mMapZoomController.updateWaypointShape(route, currentLocation)
        } else {
            followCurrentPosition()
        }
    }

    private fun updateRouteProgress() {
        route?.let { route ->
            NavigationManager.getInstance().guiding?.let { guiding ->
                route.firstWaypointInfo(guiding.guidingState.currentWaypointIndex)?.position?.let { traveledDistanceIncludingPreviousWaypoints ->

                }
            }
        }
    }

    /**
     * Does nothing while rerouting or when the mode is MANUAL or null.
     */
    private fun refreshCamera() {
        if (navigationState != NAVIGATION_STATE_REROUTING) {
            when (previewMode) {
                PreviewMode.ENTIRE_ROUTE -> showEntireRoute(route)
                PreviewMode.NEXT_MANEUVER -> showManeuver(route)

                PreviewMode.NEXT_WAYPOINT -> showWaypoint(route)
                else -> {
                }
            }
        }
    }

    /**
     * Stops location-driven re-framing and asks the view model to close the menu.
     */
    private fun stopFollowing() {
        currentLocation.removeObserver(locationObserver)

        viewModel.closeMenu()
    }

    private val currentLocation = locationInfoRepository.positionLiveData.map2 { location ->
        if (location != null) {
            GeoPosition(location.latitude, location.longitude)
        } else {
            null
        }
    }.distinctUntilChanged3()

    /**
     * The position argument is unused; the show methods read currentLocation.value themselves.
     */
    private fun onLocationChanged(location: GeoPosition?) {
        refreshCamera()
    }

    private val locationObserver = Observer<GeoPosition?> { position -> onLocationChanged(position) }

    private fun followCurrentPosition() {
        RoutePreviewLogs.logger.fine("followCurrentPosition")

        mapFragment.updateCamera(CameraMode.FOLLOW_POSITION_2D_NORTH_UP, animated = false)
    }

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)

        // These observers are tied to this screen's lifecycle, and the zoom controller is created
        // for the attached map.
        viewModel.route.observe(this, Observer { route -> onRouteChanged(route) })
        viewModel.currentPosition.observe(this, Observer { position -> onPositionChanged(position) })
        viewModel.nextManeuver.observe(this, Observer { maneuver -> onManeuverChanged(maneuver) })

        navigationStateMachine.navigationStateLiveData.distinctUntilChanged2().observe(this, Observer { navigationState -> onNavigationStateChanged(navigationState) })

        mMapZoomController = MapZoomController(map)
    }

    override fun canShowRightMenu(): Boolean {
        // The right-menu request is handled as picking the exit item, and true is always returned.
        onItemSelected(exitItem)
        return true
    }

    override fun onPause() {
        RoutePreviewLogs.logger.fine("onPause, previewMode=$previewMode")

        // Saved before super.onPause so onResume can restore the same mode through
        // previewModeToResume.
        viewModel.savePreviewMode(previewMode)

        super.onPause()
    }

    override fun onResume() {
        RoutePreviewLogs.logger.fine("onResume, previewModeToResume=${viewModel.previewModeToResume}")

        // Restores the saved mode; only the three framing modes mark the menu visible and re-frame
        // at once, and the left menu is hidden after super.onResume.
        viewModel.setPreviewMode(viewModel.previewModeToResume)

        val previewModeToResume = viewModel.previewModeToResume
        if (previewModeToResume == PreviewMode.ENTIRE_ROUTE || previewModeToResume == PreviewMode.NEXT_MANEUVER || previewModeToResume == PreviewMode.NEXT_WAYPOINT) {
            AbstractMapMenu.menuVisibleFlag = true

            refreshCamera()
        }

        super.onResume()

        hideLeftMenu()
    }

    override fun onItemSelected(item: OptionMenuItem) {
        // Disabled items are ignored, for example the waypoint item while no position is known.
        if (item.isEnabled) {
            when (item) {
                entireRouteItem -> {
                    // The whole-route view does not depend on location, so location updates stop;
                    // nothing else changes unless guidance currently has a route.
                    currentLocation.removeObserver(locationObserver)

                    val route = NavigationManager.getInstance().guiding?.route

                    if (route != null) {
                        AbstractMapMenu.menuVisibleFlag = true
                        viewModel.setPreviewMode(PreviewMode.ENTIRE_ROUTE)
                        // The refresh is posted 250 ms later on the map view; if the map view or
                        // its view is null, no refresh is scheduled.
                        MonaAnalyticsMessage.sendRoutePreviewChanged(AnalyticsContext.PreviewMode.ROUTE)
                        (parentFragment.mapView)?.view?.postDelayed({ refreshEntireRoute() }, 250)
                    }
                }
                waypointItem -> {
                    AbstractMapMenu.menuVisibleFlag = true
                    // Unlike the whole-route item, the waypoint and maneuver items do not check
                    // for a guidance route here; their delayed refresh attaches the location
                    // observer.
                    viewModel.setPreviewMode(PreviewMode.NEXT_WAYPOINT)
                    MonaAnalyticsMessage.sendRoutePreviewChanged(AnalyticsContext.PreviewMode.WAYPOINT)
                    (parentFragment.mapView)?.view?.postDelayed({ refreshWaypoint() }, 250)
                }
                maneuverItem -> {
                    AbstractMapMenu.menuVisibleFlag = true
                    viewModel.setPreviewMode(PreviewMode.NEXT_MANEUVER)
                    MonaAnalyticsMessage.sendRoutePreviewChanged(AnalyticsContext.PreviewMode.MANEUVER)
                    (parentFragment.mapView)?.view?.postDelayed({ refreshManeuver() }, 250)
                }
                manualItem -> {
                    // Manual mode leaves the menu flag untouched and hands the view to
                    // showPreview; refreshCamera ignores this mode.
                    viewModel.setPreviewMode(PreviewMode.MANUAL)
                    MonaAnalyticsMessage.sendRoutePreviewChanged(AnalyticsContext.PreviewMode.MANUAL)
                    viewModel.showPreview()
                }
                closeItem -> {
                    // Closing requests the lock screen and exiting does not; exitPreview on exit
                    // is skipped when no mode is set, but following stops in both cases.
                    viewModel.exitPreview(true)

                    stopFollowing()
                }
                exitItem -> {
                    if (previewMode != null) {
                        viewModel.exitPreview(false)
                    }

                    stopFollowing()
                }
            }
        }
    }
}
