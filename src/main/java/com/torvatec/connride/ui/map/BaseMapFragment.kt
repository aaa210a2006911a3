/*
 * Hosts a map child fragment inside a tab, runs the location permission flow (and on Android 10+
 * an optional background location step), and connects map events to the shared view model only
 * after that flow ends. onAppMessagesReady adds the map fragment, and its creation callback
 * positions the camera and launches a coroutine that waits on mapSemaphore. Permission results
 * come back through onRequestPermissionsResult into the two PermissionRequest objects. Each
 * outcome either shows an explanation overlay, whose close action continues the flow, or calls
 * unlockMapInteraction, which releases the semaphore. After that, map events post centre, visible
 * centre, zoom and location into the view model, while LiveData observers push the model's
 * mapCenter and mapCenterScale back to the camera.
 */
package com.torvatec.connride.ui.map

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.BaseMapBinding
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragmentListenerAdapter
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.RouteView
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.navigation.NavigationManager
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import org.koin.android.ext.android.get
import org.koin.standalone.KoinComponent

private val LOGGER: Logger = Logger.getLogger("BaseMapFragment")

/**
 * V2 map fragment base class.
 */
abstract class BaseMapFragment : TabChildFragment(), KoinComponent, CoroutineScope {

    // Supplied by the subclass; it is bound into the layout in onCreateView and read by every
    // permission, camera and map event path below.
    protected abstract val viewModel: BaseMapFragmentViewModel<*>

    // Assigned in onCreateView, so customContainer and every explanation or loading call must come
    // after the view exists.
    private lateinit var binding: BaseMapBinding

    // Stays null until addMapFragment runs, and addMapFragment does nothing while no activity is
    // attached.
    private var _mapFragment: MapFragment? = null
    // Set true when the location request consumed a permission result; onTabShown then skips one
    // re-request and clears the flag.
    private var handledPermissionResult = false

    // Once set, the location granted branch never offers the background rationale again for this
    // fragment instance.
    private var backgroundPermissionRequested = false
    // Makes the initial bounds zoom happen at most once per fragment instance.
    private var initialBoundsShown = false

    // onRequestPermissionsResult offers each result to this request first and to the background
    // request only if this one did not consume it.
    private val locationPermissionRequest = PermissionRequest(PermissionsUtil.Permission.LOCATION)
    private val backgroundPermissionRequest = PermissionRequest(PermissionsUtil.Permission.BACKGROUND_LOCATION)

    protected val customContainer: FrameLayout
        get() = binding.customContainer

    // Base overlay settings; each explanation copies it and overrides only the texts, button and
    // close callback it needs.
    private val rationaleDialogConfig =
        PermissionExplanationViewModel(
            title = StringResources.getString(R.string.titleLocation),
            icon = R.drawable.permissionLocation,
            buttonText = StringResources.getString(R.string.buttonContinue)
        )

    private val mapSettings: IMapSettings = get()

    // Read by isMapTabActive; nothing in this class changes it.
    protected var firstCenterPending: Boolean = true

    // Starts fully acquired; released once the location permission flow has finished.
    private val mapSemaphore = Semaphore(permits = 1, acquiredPermits = 1)

    val mapFragmentOrNull: MapFragment?
        get() = _mapFragment

    /** [mapFragmentOrNull] under the name the map tab and its observers use. */
    val mapFragment: MapFragment?
        get() = _mapFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding starts with loading false; onMapFragmentInitialized switches it to true once
        // the map exists.
        binding = BaseMapBinding.inflate(inflater, container, false).apply {
            loading = false
            viewModel = this@BaseMapFragment.viewModel
        }
        // Lets the layout's LiveData bindings follow this fragment's lifecycle.
        binding.lifecycleOwner = this@BaseMapFragment
        return binding.root
    }

    // True only if the host is MainActivity, its selected tab is the map V2 page and
    // firstCenterPending is still true; any other host or tab yields false.
    val isMapTabActive: Boolean
        get() {
            (activity as? MainActivity)?.let { activity ->
                val position: Int = activity.getSelectedTabPosition()
                if (position == TabFragmentContainer.TabPage.TAB_PAGE_MAP_V2.ordinal) {
                    return firstCenterPending
                }
            }
            return false
        }

    // Runs from the map's onMapCreated callback registered in addMapFragment.
    open fun onMapFragmentInitialized() {
        binding.loading = true
        _mapFragment?.let { mapFragment ->
            mapFragment.setPositioningMode(MapFragment.PositioningMode.REAL)
            mapFragment.isAutoZoom = true
            // Steps run in order: an unanimated overview centre first, then possibly the animated
            // initial bounds zoom, then a zoom to the guiding route if one is set, so the route
            // zoom is issued last.
            centerOnCurrentPosition()
            if (isMapTabActive) {
                zoomToInitialBounds()
            }

            viewModel.guidingRoute.value?.let { route ->
                mapFragment.zoomToRoute(route)
            }

            // Suspends until the permission flow releases the semaphore. Until then no map events
            // reach the view model and mapCenter is not seeded. Resumes on the main thread, where
            // mapCenter may be set (the map tab's scope runs on the default dispatcher).
            launch(CoroutineDispatchers.main) {
                // The semaphore is created with its only permit already taken, so this suspends
                // until unlockMapInteraction releases it.
                mapSemaphore.acquire()
                registerMapListener(mapFragment)
                viewModel.mapCenter.value = mapFragment.centerPosition
            }
        }

        // Observers are attached only while a view lifecycle owner exists; if there is none, no
        // camera syncing is set up.
        viewLifecycleOwnerLiveData.value?.let { lifecycleOwner ->
            mapSettings.useSystemLanguageSetting.observe(lifecycleOwner, this::applyMapSettings)
            viewModel.mapCenterScale.observeWith(lifecycleOwner) { scale ->
                if (viewModel.mapCenter.value != GeoPosition.INVALID) {
                    mapFragmentOrNull?.centerOnWithScale(
                        viewModel.mapCenter.value,
                        true,
                        scale
                    )
                }
            }
            viewModel.mapCenter.observeWith(lifecycleOwner) { center ->
                if (center != GeoPosition.INVALID && center != mapFragmentOrNull?.centerPosition) {
                    mapFragmentOrNull?.centerOnWithScale(
                        center,
                        true,
                        viewModel.mapCenterScale.value
                    )
                }
            }
        }
    }

    // Reached from the location granted branch when no background step is needed, and from both
    // background outcomes.
    private fun unlockMapInteraction() {
        viewModel.setLoading(false)
        // The flow has ended, so its explanation no longer covers the map and its search.
        binding.setExplanation(null)
        // Guards the release: kotlinx Semaphore.release throws when called more often than permits
        // were acquired. For example, two unlocks before the coroutine acquires: the first takes
        // available permits from 0 to 1 and the second sees 1 and skips.
        val permitsAvailable = mapSemaphore.availablePermits
        if (permitsAvailable == 0) {
            mapSemaphore.release()
        }
    }

    private fun addMapFragment() {
        if (activity == null) {
            return
        }
        // The listener's onMapCreated is how onMapFragmentInitialized gets called.
        val mapFragment = MapFragment.create(
            object : MapFragmentListenerAdapter() {
                override fun onMapCreated(mapFragment: MapFragment) {
                    this@BaseMapFragment.onMapFragmentInitialized()
                }
            }
        )

        // replace removes any map fragment already in the container, so a repeated call leaves
        // only the newest one.
        childFragmentManager
            .beginTransaction()
            .replace(binding.mapContainer.id, mapFragment)
            .commit()

        // Assigned right after commit, which is asynchronous, so the reference exists before the
        // map has been created.
        _mapFragment = mapFragment
    }

    private fun requestBackgroundLocationPermission() {
        // The flag is set even below Android 10, where nothing is requested.
        backgroundPermissionRequested = true
        // Below Android 10 this does not unlock the map, but it is only reached through
        // showBackgroundPermissionRationale, which is shown only on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LOGGER.fine("Requesting background location permission")
            // Grant and denial both unlock the map, so the background step never blocks map use.
            backgroundPermissionRequest.request(
                this,
                granted = {
                    LOGGER.fine("Background location permission granted")
                    unlockMapInteraction()
                },
                denied = { _, rationaleSuggested ->
                    LOGGER.fine("Background location permission denied, shouldShowRationale=$rationaleSuggested")
                    unlockMapInteraction()
                }
            )
        }
    }

    private fun requestLocationPermission(onFirstVisit: Boolean) {
        // The rationale callback is passed only on the first visit; the retry from the overlay
        // passes null.
        val showRationaleCallback: ((PermissionRequest) -> Unit)? =
            if (onFirstVisit) { { showLocationPermissionRationale() } } else null
        locationPermissionRequest.request(
            this,
            granted = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !backgroundPermissionRequested &&
                    !backgroundPermissionRequest.permission.isGranted() &&
                    !backgroundPermissionRequest.permission.isPermanentlyDenied()
                ) {
                    showBackgroundPermissionRationale()
                } else {
                    unlockMapInteraction()
                }
            },
            rationale = showRationaleCallback,
            denied = { _, isFirstRequestDenied ->
                if (isFirstRequestDenied) {
                    LOGGER.fine("Location permission denied, show rationale")
                    showLocationPermissionRationale()
                } else {
                    LOGGER.info("Location permission permanently denied")

                    // Below Android 10 the legacy wording is used.
                    val defaultMessage = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        StringResources.getString(R.string.locationRationaleLegacy)
                    } else {
                        StringResources.getString(R.string.locationRationale)
                    }
                    binding.setExplanation(
                        rationaleDialogConfig.copy(
                            text1 = StringResources.getString(R.string.locationRationaleMessage),
                            text2 = defaultMessage,
                            iconSubtext = StringResources.getString(R.string.titleLocation),
                            buttonText = StringResources.getString(R.string.buttonSettings),
                            requiresAllTextShown = true
                        ).also {
                            it.setCloseCallback {
                                // A click while the fragment has no context is ignored.
                                val context = context ?: return@setCloseCallback
                                AnalyticsMessage.trackLocationSettingsClicked()
                                PermissionsUtil.openLocationSettings(context)
                            }
                        }
                    )
                    // Loading stays on and the map stays locked behind the settings overlay.
                    viewModel.setLoading(true)
                }
            }
        )
    }

    // Called once for each map creation, and only after the permission flow has released the
    // semaphore.
    private fun registerMapListener(mapFragment: MapFragment) {
        mapFragment.addMapEventListener(
            object : MapEventAdapter() {
                override fun onRouteChanged(routeView: RouteView) {
                    mapFragmentOrNull?.zoomToRouteView(routeView)
                }

                override fun onMarkerSelected(marker: Marker) {
                    // Markers without a MapTarget tag are ignored.
                    val mapTarget = marker.getTag(R.id.marker_map_target) as? MapTarget
                    mapTarget?.let {
                        // Each target toggles its WaypointSelection; the map's own camera and
                        // orientation events select nothing.
                        when (mapTarget) {
                            MapTarget.NoSelection -> selectDeparture()
                            MapTarget.CurrentLocation -> selectDestination()
                            is MapTarget.Waypoint -> selectWaypoint(mapTarget.index)
                            is MapTarget.SearchResult -> viewModel.onMarkerSelected(marker)
                            else -> {}
                        }
                    }
                }

                fun selectDeparture() {
                    viewModel.toggleWaypointSelection(
                        WaypointSelection(WaypointSelection.Type.DEPARTURE)
                    )
                }

                fun selectDestination() {
                    viewModel.toggleWaypointSelection(
                        WaypointSelection(WaypointSelection.Type.DESTINATION)
                    )
                }

                fun selectWaypoint(index: Int) {
                    viewModel.toggleWaypointSelection(
                        WaypointSelection(
                            WaypointSelection.Type.WAYPOINT,
                            index
                        )
                    )
                }

                override fun onVisibleBoundsChanged(
                    bounds: GeoBounds,
                    initialSetup: Boolean
                ) {
                    // Every change, from panning or zooming too, moves the centre the search searches
                    // around; only the initial setup event is mirrored into mapCenter.
                    mapFragmentOrNull?.let {
                        // postValue lets the value be set from any thread.
                        viewModel.visibleCenter.postValue(it.centerPosition)
                    }
                    if (!initialSetup) {
                        return
                    }
                    mapFragmentOrNull?.let {
                        viewModel.mapCenter.postValue(it.centerPosition)
                    }
                    // The zoom level is recorded into progressDistance only for the initial setup
                    // event.
                    viewModel.progressDistance.postValue(mapFragment.zoomLevel)
                }

                override fun onPositionChanged(location: GeoPosition) {
                    // Every position update is forwarded to the view model.
                    viewModel.updateLocation(location)
                }
            }
        )
    }

    // Picks one position in order: LocationInfo's current position if valid, else the navigation
    // positioning fix if the manager is initialized and the fix is valid, else the stored default.
    // If the current position is invalid and navigation is uninitialized, the bounds come from the
    // default position alone.
    private fun getInitialBounds(): GeoBounds {
        val initialPositions = arrayListOf<GeoPosition>()

        val currentLocationPosition = LocationInfo.getCurrentPosition()
        if (currentLocationPosition.isValid) {
            initialPositions.add(currentLocationPosition)
        }

        if (initialPositions.isEmpty() && NavigationManager.isInitialized()) {
            val fallBackPosition = NavigationManager.getInstance().positioning?.position
            if (fallBackPosition != null && fallBackPosition.isValid) {
                initialPositions.add(fallBackPosition)
            }
        }

        // if none of the above is valid, fall back to the stored default position
        if (initialPositions.isEmpty()) {
            initialPositions.add(AppPreferences.getInstance().defaultPosition)
        }
        return GeoBounds(initialPositions).also { bounds ->
            if (initialPositions.size > 1) bounds.expand(1.2)
        }
    }

    private fun zoomToInitialBounds() {
        // Returns without setting initialBoundsShown, so a later call, for example from
        // onTabShown, can still zoom.
        if (!NavigationManager.isInitialized()) {
            return
        }

        val bounds = getInitialBounds()
        if (!initialBoundsShown && bounds.isValid) {
            mapFragmentOrNull?.zoomToBoundsWithDuration(bounds, true, 25000L)
            initialBoundsShown = true
        }
    }

    private fun centerOnCurrentPosition() {
        val center = getInitialBounds().center
        // Centres only on a non-null, valid, non-zero position, without animation, at overview
        // scale.
        if (GeoPosition.isNotNullAndValidAndNotZero(center)) {
            mapFragmentOrNull?.centerOnWithScale(center, false, MapFragment.CenterScale.OVERVIEW)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is stored so onTabShown can tell that this showing follows a location
        // permission result.
        handledPermissionResult = locationPermissionRequest.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        if (!handledPermissionResult) {
            backgroundPermissionRequest.onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onTabShown() {
        super.onTabShown()
        // Each showing starts the flow with the first-visit rationale, except one showing right
        // after a handled location result, which only clears the flag; the next showing requests
        // again.
        if (!handledPermissionResult) {
            requestLocationPermission(true)
        } else {
            handledPermissionResult = false
        }
        zoomToInitialBounds()
    }

    private fun showBackgroundPermissionRationale() {
        LOGGER.finest("showRationaleForBackgroundLocationPermission")
        // The text is the location message, a space, then the background text, using the legacy
        // wording below Android 11.
        val rationale = buildString {
            append(StringResources.getString(R.string.locationRationaleMessage))
                .append(' ')
                .append(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        StringResources.getString(R.string.backgroundLocationRationaleLegacy)
                    } else {
                        StringResources.getString(R.string.backgroundLocationRationale)
                    }
                )
        }
        binding.setExplanation(
            rationaleDialogConfig.copy(
                text2 = rationale,
                requiresAllTextShown = true
            ).also {
                // Closing the overlay moves on to the system background location request.
                it.setCloseCallback {
                    requestBackgroundLocationPermission()
                }
            }
        )
        // Loading stays on while the overlay waits for the user.
        viewModel.setLoading(true)
    }

    private fun showLocationPermissionRationale() {
        LOGGER.finest("showRationaleForLocationPermission")
        binding.setExplanation(
            rationaleDialogConfig.copy(
                text2 = StringResources.getString(R.string.locationRationaleMessage),
                requiresAllTextShown = true
            ).also {
                // Closing retries the request without the first-visit rationale callback.
                it.setCloseCallback {
                    requestLocationPermission(false)
                }
            }
        )
        viewModel.setLoading(true)
    }

    // The emitted value is ignored; the locale is read again from the settings on each change.
    private fun applyMapSettings(@Suppress("UNUSED_PARAMETER") changed: Boolean?) {
        this@BaseMapFragment.mapFragmentOrNull?.setLocale(this.mapSettings.locale)
    }

    override fun onAppMessagesReady() {
        super.onAppMessagesReady()
        // The map fragment is created only after app messages are ready, so everything that needs
        // it waits for this call.
        addMapFragment()
    }
}
