/*
 * Moves the map camera to preview the active route in one of the modes of `PreviewMode`. Route,
 * next-waypoint and next-maneuver values come from the guiding repository's LiveData and are
 * cached in fields by observers registered in `init`. Each change, and each mode change through
 * `setPreviewMode`, calls `refresh`, which picks a camera move by mode and passes the work to
 * `CradleMapZoomController` or the map fragment. The current location is observed only while the
 * mode is `NEXT_WAYPOINT` or `NEXT_MANEUVER`, and no camera move happens while the navigation
 * state is rerouting.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.distinctUntilChangedNonNull
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.firstWaypointInfo
import com.torvatec.connride.navigation.model.firstWaypointPosition
import com.torvatec.connride.navigation.view.MapFragment
import org.koin.java.standalone.KoinJavaComponent

/**
 * All observers are tied to `viewLifecycleOwner`, so they stop when that lifecycle ends.
 */
class CradleMapPreviewController(
    private val mapController: CradleMapController,
    private val viewLifecycleOwner: LifecycleOwner,
) {

    private val guidingRepository: GuidingRepository by KoinJavaComponent.inject(GuidingRepository::class.java)
    private val locationInfoRepository: LocationInfoRepository by KoinJavaComponent.inject(LocationInfoRepository::class.java)
    private val zoomController = CradleMapZoomController()
    private val navigationStateMachine: NavigationStateMachine = KoinJavaComponent.get(NavigationStateMachine::class.java)

    private val mapFragment: MapFragment?
        get() = mapController.mapFragment

    enum class PreviewMode {
        NONE,
        ENTIRE_ROUTE,
        NEXT_WAYPOINT,
        NEXT_MANEUVER,
        MANUAL,
    }

    /**
     * Read once here and afterwards updated by the navigation state observer.
     */
    private var navigationState = navigationStateMachine.currentState

    private var route: Route? = null
    private var nextWaypoint: GeoPosition? = null
    private var nextManeuver: Maneuver? = null

    /**
     * Turns each position into a `GeoPosition` and keeps null as null; `distinctUntilChanged`
     * makes sure only a real change of coordinates triggers a refresh.
     */
    private val currentLocation = locationInfoRepository.positionLiveData.map2 {
        it?.let {
            GeoPosition(
                it.latitude,
                it.longitude
            )
        }
    }.distinctUntilChanged()
    private val routeLiveData = guidingRepository.routeLiveData
    /**
     * Position of the first waypoint at or after the guiding index, or null when there is no
     * guiding state, no route or no such waypoint.
     */
    private val nextWaypointLiveData = guidingRepository.guidingStateLiveData.map2 { guidingState ->
        guidingState?.route?.let { route -> route.firstWaypointPosition(guidingState.index) }
    }.distinctUntilChanged()
    /**
     * Looks one index ahead of the guiding index for the maneuver.
     */
    private val nextManeuverLiveData = guidingRepository.guidingStateLiveData.map2 { guidingState ->
        guidingState?.route?.maneuverAt(guidingState.index + 1, true)
    }.distinctUntilChanged()

    private val currentLocationObserver = Observer<GeoPosition?> { onCurrentLocationChanged() }

    init {
        // A null route forces `NONE`, which already resets the camera; the route is cached and
        // refreshed only when it differs by equality from the one held.
        routeLiveData.observe(viewLifecycleOwner, {
            if (it == null) {
                setPreviewMode(PreviewMode.NONE)
            }

            if (it != route) {
                route = it
                refresh()
            }
        })

        nextWaypointLiveData.observe(viewLifecycleOwner, {
            if (it != nextWaypoint) {
                nextWaypoint = it

                // Waypoint changes move the camera only in `NEXT_WAYPOINT` mode; once no waypoint
                // is left, the preview falls back to the whole route.
                if (mode == PreviewMode.NEXT_WAYPOINT) {
                    if (it == null) setPreviewMode(PreviewMode.ENTIRE_ROUTE)
                    refresh()
                }
            }
        })

        nextManeuverLiveData.observe(viewLifecycleOwner, {
            if (it != nextManeuver) {
                nextManeuver = it

                // The cached maneuver is not read by `navigateToNextManeuver`, which looks the
                // maneuver up itself; the change only triggers a refresh.
                if (mode == PreviewMode.NEXT_MANEUVER) {
                    refresh()
                }
            }
        })

        // The state is stored in every mode; while the mode is NONE the camera is not touched.
        // Rerouting resets the camera, and refresh() then leaves it alone until another state arrives.
        navigationStateMachine.navigationStateLiveData.distinctUntilChanged().observe(viewLifecycleOwner, {
            navigationState = it

            if (mode == PreviewMode.NONE) {
                return@observe
            }

            if (it == NavigationStateMachine.NavigationState.NAVIGATION_STATE_REROUTING) {
                resetCamera()
            } else {
                refresh()
            }
        })
    }

    /**
     * Starts as `NONE`, so no preview is shown until `setPreviewMode` is called.
     */
    private var mode: PreviewMode = PreviewMode.NONE

    /**
     * The property getter and `getPreviewMode()` would both compile to the same JVM method, so the
     * getter is renamed for Java callers.
     */
    @get:JvmName("previewModeValue")
    val previewMode: PreviewMode
        get() = mode

    fun getPreviewMode() = mode

    /**
     * Percentage used only in `MANUAL` mode, yet every assignment refreshes in whatever mode is
     * current.
     */
    var manualProgress: Int = 0
        set(value) {
            field = value
            refresh()
        }

    /**
     * Observers are switched before the refresh so that location updates match the new mode from
     * then on.
     */
    fun setPreviewMode(previewMode: PreviewMode) {
        mode = previewMode
        updateObservers()
        refresh()
    }

    private fun resetCamera() {
        mapFragment?.setCameraState(
            mapController.cameraModeData.value,
            CradleSettings.isAutoZoomEnabled,
            null,
            null,
            null,
            null,
            null,
            false
        )
    }

    private fun onCurrentLocationChanged() {
        refresh()
    }

    /**
     * LiveData accepts the same observer again for the same owner, and removing one that is not
     * registered does nothing, so repeated calls are harmless.
     */
    private fun updateObservers() {
        when (mode) {
            PreviewMode.NONE -> {
                currentLocation.removeObserver(currentLocationObserver)
            }
            PreviewMode.ENTIRE_ROUTE -> {
                currentLocation.removeObserver(currentLocationObserver)
            }
            PreviewMode.NEXT_WAYPOINT -> {
                currentLocation.observe(viewLifecycleOwner, currentLocationObserver)
            }
            PreviewMode.NEXT_MANEUVER -> {
                currentLocation.observe(viewLifecycleOwner, currentLocationObserver)
            }
            PreviewMode.MANUAL -> {
                currentLocation.removeObserver(currentLocationObserver)
            }
        }
    }

    /**
     * Rerouting is checked before the mode, so even `NONE` does not reset the camera during
     * rerouting.
     */
    private fun refresh() {
        // The camera is left alone while a new route is being calculated
        if (navigationState == NavigationStateMachine.NavigationState.NAVIGATION_STATE_REROUTING) {
            return
        }

        when (mode) {
            PreviewMode.NONE -> resetCamera()
            PreviewMode.ENTIRE_ROUTE -> navigateToEntireRoute()
            PreviewMode.MANUAL -> navigateToManualProgress(manualProgress)
            PreviewMode.NEXT_WAYPOINT -> navigateToNextWaypoint()
            PreviewMode.NEXT_MANEUVER -> navigateToNextManeuver()
        }
    }

    /**
     * The preview starts `segmentOffset` points before the route end and moves forward by
     * percentage. For example, with pointCount 500, segmentOffset 200 and progress 50, startIndex
     * is 300, endIndex is min(100, 200) = 100 and offset is 400, so the map frames points 399 to
     * 400. At 0 it frames 299 to 300, and above 100 the value is clamped to 200, giving 499 to
     * 500.
     */
    private fun navigateToManualProgress(progress: Int) {
        route?.let {
            val startIndex = it.pointCount - it.segmentOffset
            val endIndex = kotlin.math.min((it.segmentOffset * (progress / 100.0)).toInt(), it.segmentOffset)
            val offset = startIndex + endIndex
            zoomController.zoomToSegment(mapFragment, route, kotlin.math.max(0, offset - 1), offset)
        }
    }

    /**
     * Starts at the current guiding segment, or 0 without guiding, and ends 20 points past the
     * next maneuver, or 30 points past the start if there is none. For example, start 120 with a
     * maneuver at 150 gives end 170.
     */
    private fun navigateToNextManeuver() {
        val startIndex = NavigationManager.getInstance().guiding?.getCurrentSegmentIndex() ?: 0
        val endIndex = (route?.maneuverAt(startIndex, true)?.index ?: startIndex + 10) + 20

        zoomController.showShape(mapFragment, route, startIndex, endIndex, CradleMapZoomController.ShapeType.MANEUVER)
    }

    private fun navigateToNextWaypoint() {
        val startIndex = NavigationManager.getInstance().guiding?.getCurrentSegmentIndex() ?: 0
        // Without a waypoint ahead the camera is left where it is.
        val endIndex = route?.firstWaypointInfo(startIndex)
                ?.index
                ?: return

        zoomController.showShape(mapFragment, route, startIndex, endIndex, CradleMapZoomController.ShapeType.WAYPOINT)
    }

    private fun navigateToEntireRoute() {
        route?.let {
            mapFragment?.zoomToRoute(it)
        }
    }

}
