/*
 * Creates a MapFragment for the Cradle navigation screen and keeps it in sync with settings and
 * route data. initMapFragment builds the fragment once its preconditions hold. It also subscribes
 * to LiveData from map settings, cradle settings and the guiding repository, all tied to
 * viewLifecycleOwner. When the map is created, applyMapState restores the last position, sets the
 * fixed options and pushes the current value of every stream. Map events flow back through
 * mapEventListener to listener and CradleSettings.mapScale. Until a fragment exists, every map
 * setter is a no-op because each one goes through the nullable mapFragment.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Transformations
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.CradleSettingsLiveData
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.map.MapMarkersHelper
import com.torvatec.connride.utils.MapSchemeLiveData
import org.koin.java.standalone.KoinJavaComponent.inject
import java.util.Locale

/**
 * Controller encapsulating all map interactions
 * for the Cradle navigation screen.
 */
open class CradleMapController(val viewLifecycleOwner: LifecycleOwner, private val isWideLayout: Boolean) {

    /**
     * These are Koin lazy injections, exposed through the delegated properties below.
     */
    private val navigationControllerLazy = inject<NavigationApp>(NavigationApp::class.java)
    private val guidingRepositoryLazy = inject<GuidingRepository>(GuidingRepository::class.java)
    private val mapSettingsLazy = inject<IMapSettings>(IMapSettings::class.java)

    private val navigationController by navigationControllerLazy
    private val guidingRepository by guidingRepositoryLazy
    private val mapSettings by mapSettingsLazy
    /**
     * zoomLevel and previewMode delegate to this preview controller, which receives this
     * controller and the same lifecycle owner.
     */
    private val previewController = CradleMapPreviewController(this, viewLifecycleOwner)

    /**
     * Stays null until initMapFragment succeeds, so calls made earlier change nothing on the map.
     */
    var mapFragment: MapFragment? = null
        private set

    /**
     * Reading guidingRepository here resolves the injection during construction, so Koin must be
     * able to provide it by then; the same holds for mapSettings and navigationController below.
     */
    private val routeData: LiveData<Route?> = guidingRepository.routeLiveData
    val cameraModeData: NonNullLiveData<MapFragment.CameraMode> = mapSettings.observeCameraMode()
    private val compassEnabledData: NonNullLiveData<Boolean> = mapSettings.observeCompassEnabled()
    private val nightModeData: NonNullLiveData<Boolean> = CradleSettingsLiveData.autoZoomEnabled
    private val zoomLevelData: LiveData<Long> = CradleSettingsLiveData.mapScale
    private val mapSchemeData: LiveData<MapFragment.MapScheme?> =
            MapSchemeLiveData(mapSettings.observeMapScheme(), navigationController.locationInfoRepository)
    /**
     * setMapLocale ignores null, so an unchanged flag leaves the map on whatever locale it already
     * has.
     */
    private val localeData: LiveData<Locale?> =
            Transformations.map(mapSettings.observeMapLocaleChanged()) { hasChanged ->
                // Only return locale when the language actually changed
                if (hasChanged) mapSettings.locale else null
            }

    /**
     * Padding is only recomputed on a real change, so setting the same value twice does no work.
     */
    private var isPreviewExpanded = false
        set(value) {
            if (field != value) {
                field = value
                updateSafeAreaMargins(mapFragment)
            }
        }

    /**
     * Resolved from the application instance on every access rather than cached.
     */
    private val resources: Resources
        get() = WelviTixApplication.requireInstance().resources

    var listener: MapStateListener? = null

    /**
     * This reads and writes the preview controller's manualProgress, not any value held by the map
     * fragment.
     */
    var zoomLevel: Int
        get() = previewController.manualProgress
        set(value) {
            previewController.manualProgress = value
        }

    var previewMode: CradleMapPreviewController.PreviewMode
        get() = previewController.previewMode
        set(previewMode) {
            previewController.setPreviewMode(previewMode)
        }

    /**
     * Routes external writes through the change-checking setter of isPreviewExpanded, so padding
     * stays current.
     */
    var isPreviewExpandedState: Boolean
        get() = isPreviewExpanded
        set(value) {
            isPreviewExpanded = value
        }

    /**
     * Pushes the map's current values in the same pairing mapEventListener uses: zoomLevel goes to
     * onRotationChanged and transitionDuration goes to onScaleChanged. Nothing happens when there
     * is no map.
     */
    fun syncListenerState() {
        mapFragment?.let {
            listener?.onRotationChanged(it.zoomLevel)
            listener?.onScaleChanged(it.transitionDuration)
        }
    }

    private fun setNightModeEnabled(nightModeEnabled: Boolean) {
        mapFragment?.isTrackingPosition = nightModeEnabled
    }

    private fun setCompassEnabled(compassEnabled: Boolean) {
        mapFragment?.isShowCompass = compassEnabled
    }

    fun zoomIn(count: Int) {
        // The map zooms in one level count times. Zero or negative counts do nothing.
        if (count > 0) {
            // Each step is a separate zoomIn call; for example, a count of 3 makes three calls.
            repeat(count) {
                mapFragment?.zoomIn()
            }
        }
    }

    fun zoomOut(count: Int) {
        // The map zooms out one level count times. Zero or negative counts do nothing.
        if (count > 0) {
            repeat(count) {
                mapFragment?.zoomOut()
            }
        }
    }

    /**
     * Runs from onMapCreated with the new fragment. The fixed options use that parameter, while
     * the dynamic setters further down go through the mapFragment property.
     */
    private fun applyMapState(mapFragment: MapFragment) {
        // Restore last known map position
        val lastPosition = AppSettings.getLastPosition()
        // Jumps without animation to a valid saved position, or animates the camera in place
        // otherwise; in both cases it falls back to 2400 when zoomLevelData has no value yet.
        if (lastPosition != null && lastPosition.isValid) {
            mapFragment.animateToPosition(lastPosition, zoomLevelData.value ?: 2400, mapFragment.zoomLevel, false)
        } else {
            mapFragment.animateCamera(zoomLevelData.value ?: 2400, false)
        }

        // Fixed map options for the Cradle UI
        mapFragment.isShowTraffic = false
        mapFragment.isAutoZoom = true
        mapFragment.positioningMode = MapFragment.PositioningMode.REAL
        // This is a default only, because setCompassEnabled below overwrites it from
        // compassEnabledData.
        mapFragment.isShowCompass = true

        // Hide scale bar
        mapFragment.setScaleBarVisible(false)

        // Apply dynamic settings
        setMapScheme(mapSchemeData.value)
        // The initial camera mode is applied without animation, while later changes from the
        // observer animate.
        setCameraMode(cameraModeData.value, false)
        setCompassEnabled(compassEnabledData.value)
        setMapLocale(localeData.value)
        // Clears any existing markers first, then draws the current route if there is one.
        updateRoute(routeData.value)
        setNightModeEnabled(nightModeData.value)
        updateZoom()

        // Ensure padding matches current layout
        updateSafeAreaMargins(mapFragment)
    }

    /**
     * A null scheme is skipped, so the map keeps its previous scheme.
     */
    private fun setMapScheme(mapScheme: MapFragment.MapScheme?) {
        if (mapScheme != null) {
            mapFragment?.mapScheme = mapScheme
        }
    }

    private fun setMapLocale(locale: Locale?) {
        if (locale != null) {
            mapFragment?.setLocale(locale)
        }
    }


    private fun setCameraMode(cameraMode: MapFragment.CameraMode, animate: Boolean) {
        mapFragment?.setCameraModeAnimated(cameraMode, animate)
    }

    /**
     * Runs before every redraw so markers from an earlier route do not pile up.
     */
    private fun clearRouteMarkers() {
        mapFragment?.hideMarkerCategories()
    }

    /**
     * When the route has no options, nothing is drawn and the markers stay cleared. The offset is
     * read once and shared by all three marker types.
     */
    private fun showRoute(route: Route) {
        route.options?.let { options ->
            val routeMarkerOffset = resources.getDimensionPixelSize(R.dimen.route_marker_offset)
            addStartMarker(routeMarkerOffset, options)
            addWaypointMarkers(routeMarkerOffset, options)
            addDestinationMarker(routeMarkerOffset, options)
        }
    }

    /**
     * Every side gets basePadding. In a wide layout, left, top and right add their own dimension,
     * while bottom adds bottom_padding only when the preview is also expanded. A narrow layout
     * gets basePadding on all four sides.
     */
    private fun updateSafeAreaMargins(mapFragment: MapFragment?) {
        mapFragment ?: return
        val basePadding = resources.getDimensionPixelSize(R.dimen.base_padding)
        mapFragment.setPadding(
                basePadding + if (isWideLayout) resources.getDimensionPixelSize(R.dimen.left_padding) else 0,
                basePadding + if (isWideLayout) resources.getDimensionPixelSize(R.dimen.top_padding) else 0,
                basePadding +
                        if (isWideLayout && isPreviewExpanded) {
                            resources.getDimensionPixelSize(R.dimen.bottom_padding)
                        } else {
                            0
                        },
                basePadding + if (isWideLayout) resources.getDimensionPixelSize(R.dimen.right_padding) else 0
        )
    }

    /**
     * Adds map markers to start, intermediate and destination points.
     */
    private fun addStartMarker(routeMarkerTextOffset: Int, options: RouteCalculationOptions) {
        // Start marker
        mapFragment?.let { fragment ->
            val startMarker = MapMarkersHelper.createStartMarker(fragment, options.start, routeMarkerTextOffset)
            // createStartMarker may return null, and in that case no marker is added.
            startMarker?.let { fragment.addMarker(it) }
        }
    }

    private fun addDestinationMarker(routeMarkerTextOffset: Int, options: RouteCalculationOptions) {
        // Destination marker
        mapFragment?.let { fragment ->
            val endMarker = MapMarkersHelper.createEndMarker(fragment, options.destination, routeMarkerTextOffset)
            // A null end marker is skipped in the same way.
            endMarker?.let { fragment.addMarker(it) }
        }
    }

    private fun addWaypointMarkers(routeMarkerTextOffset: Int, options: RouteCalculationOptions) {
        // Waypoints (via markers)
        mapFragment?.let { fragment ->
            val waypointMarkers = MapMarkersHelper.createMarkers(fragment, options.waypoints, null, routeMarkerTextOffset)
            // Each created marker is added one by one; an empty list adds nothing.
            for (marker in waypointMarkers) {
                fragment.addMarker(marker)
            }
        }
    }

    private fun updateZoom() {
        // Returns early when zoomLevelData has no value yet; otherwise the Long is converted to
        // Double for setCameraTilt.
        mapFragment?.setCameraTilt((zoomLevelData.value ?: return).toDouble())
    }

    /**
     * A null route leaves the map with its route markers cleared.
     */
    private fun updateRoute(route: Route?) {
        clearRouteMarkers()
        if (route != null) {
            showRoute(route)
        }
    }

    open fun initMapFragment(mapWidth: Int, mapHeight: Int, scale: Float) {
        // Runs only once per controller, and only when navigation is initialized and a location
        // exists. Otherwise it returns silently and can be retried later.
        if (mapFragment == null && NavigationManager.isInitialized() && AppInfo.hasLocation()) {
            mapFragment = MapFragment.create(object : MapFragment.MapLifecycleListener {
                override fun onMapCreated(mapFragment: MapFragment) {
                    applyMapState(mapFragment)
                }

                override fun onMapReady(mapFragment: MapFragment) {
                    // Not used here
                }

                override fun onMapDestroyed(mapFragment: MapFragment) {
                }
            })
            // The observers are registered once, together with the fragment, and are removed when
            // viewLifecycleOwner is destroyed. Each one changes the map through the mapFragment
            // property.
            mapSchemeData.observe(viewLifecycleOwner) { mapScheme: MapFragment.MapScheme? -> setMapScheme(mapScheme) }
            cameraModeData.observeWith(viewLifecycleOwner) { cameraMode: MapFragment.CameraMode -> setCameraMode(cameraMode, true) }
            compassEnabledData.observeWith(viewLifecycleOwner) { compassEnabled: Boolean -> setCompassEnabled(compassEnabled) }
            localeData.observe(viewLifecycleOwner) { locale -> setMapLocale(locale) }
            routeData.observe(viewLifecycleOwner) { route ->
                updateRoute(route)
            }
            nightModeData.observeWith(viewLifecycleOwner) { nightModeEnabled: Boolean -> setNightModeEnabled(nightModeEnabled) }
            // The emitted value is ignored, because updateZoom reads zoomLevelData.value itself.
            zoomLevelData.observe(viewLifecycleOwner) { updateZoom() }
            // Map events are wired only after all the observers are in place.
            mapFragment?.addMapEventListener(mapEventListener)
        }
    }

    /**
     * Receives map changes both from mapEventListener and from syncListenerState.
     */
    interface MapStateListener {
        fun onScaleChanged(mapScale: Long)
        fun onRotationChanged(rotation: Double)
    }

    /**
     * Forwards map changes to [listener] and stores the map scale.
     */
    private val mapEventListener = object : MapEventAdapter() {
        override fun onZoomChanged(z: Double, animated: Boolean, finished: Boolean) {
            // The zoom value z is forwarded as the rotation argument.
            listener?.onRotationChanged(z)
        }

        override fun onCameraAnimated(transitionDuration: Long, animated: Boolean, finished: Boolean) {
            // The value is stored in CradleSettings before listener is notified.
            CradleSettings.mapScale = transitionDuration
            listener?.onScaleChanged(transitionDuration)
        }
    }
}
