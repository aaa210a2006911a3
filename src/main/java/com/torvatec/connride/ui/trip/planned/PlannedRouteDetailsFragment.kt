/*
 * Shows the details screen for one planned route, identified by an id passed in the fragment
 * arguments. onCreateView builds the view model with that id and binds it, and onViewCreated then
 * observes the load result to show a spinner, show error popups or leave the screen. Once the map
 * engine and navigation are ready, a MapFragment is placed in the container; when it reports
 * ready, the route is drawn each time the loaded track changes. Starting guidance may first ask
 * the user to confirm before calculating a route whose options depend on the route's source.
 * Renaming goes through a dialog whose result comes back in onActivityResult under request code
 * 7281.
 */
package com.torvatec.connride.ui.trip.planned

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.R
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.utils.ViewAnimationUtil
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.navigation.copy
import com.torvatec.connride.domain.navigation.getRouteCalculationOptions
import com.torvatec.connride.domain.navigation.withNormalizedAvoidances
import com.torvatec.connride.domain.plannedroute.SharePlannedRouteUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.NotLoggedInError
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.databinding.PlannedRouteDetailsBinding
import com.torvatec.connride.ui.map.EditNameDialogFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.trip.BaseDetailsFragment
import com.torvatec.connride.ui.trip.BaseDetailsViewModel
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.permissions.PermissionRequest
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent
import com.torvatec.connride.coroutines.CoroutineDispatchers

/**
 * Acts as the view for PlannedRouteDetailsViewModel, so the view model calls back into the
 * overrides below, such as setGuidingState, shareTitle and exportRoute.
 */
class PlannedRouteDetailsFragment : BaseDetailsFragment<PlannedRouteDetailsViewModel>(),
    PlannedRouteDetailsViewModel.PlannedRouteDetailsView {

    private lateinit var binding: PlannedRouteDetailsBinding

    private val electricVehicleUseCase: ElectricVehicleUseCase = get()

    private val locationPermission = PermissionRequest(PermissionsUtil.Permission.LOCATION)

    /**
     * Read lazily on first use in onCreateView, so the arguments must be set by then; the key must
     * match the one written in newInstance.
     */
    private val plannedRouteId: Long by lazy {
        getLongArgument("PlannedRouteDetailsFragment.ARG_PLANNED_ROUTE_ID")
    }

    private val guidingRepository: GuidingRepository by inject()

    private val routeSettingsUseCase: RouteSettingsUseCase by inject()

    private val plannedRouteRepository: PlannedRouteRepository by inject()

    companion object Factory {
        // Stores the id under the same argument key that plannedRouteId reads.
        fun newInstance(routeId: Long): PlannedRouteDetailsFragment {
            val bundle = Bundle()
            bundle.putLong("PlannedRouteDetailsFragment.ARG_PLANNED_ROUTE_ID", routeId)
            return PlannedRouteDetailsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for location permission as soon as the fragment is created; the answer is passed
        // back through onRequestPermissionsResult.
        locationPermission.request(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model receives the route id as a construction parameter and is put into the
        // loading state before it binds this view.
        viewModel = getViewModel() { parametersOf(plannedRouteId) }
        viewModel.setLoading(true)
        viewModel.bind(this, viewLifecycleOwner)

        binding = PlannedRouteDetailsBinding.inflate(inflater, container, false)
        // Both the root binding and the included content binding need the view lifecycle owner, or
        // their LiveData expressions would not refresh.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.content.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        // The reload-maps control fades in only for MAPS_MISSING and fades out only for
        // ALL_AVAILABLE; any other value leaves it as it is.
        viewModel.mapAvailability.observeWith(viewLifecycleOwner) { maps ->
            if (maps == BaseDetailsViewModel.MapAvailability.MAPS_MISSING) {
                ViewAnimationUtil.fadeIn(binding.content.reloadMaps, null)
            } else if (maps == BaseDetailsViewModel.MapAvailability.ALL_AVAILABLE) {
                ViewAnimationUtil.fadeOut(binding.content.reloadMaps, null)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends a details-viewed event with zero counts, typed by the route source, which is null
        // if the route never loaded. The analytics counters are then reset.
        AnalyticsMessage.trackTripDetailsViewed(
            0,
            0,
            0,
            0,
            0,
            AnalyticsMessage.trackTypeOf(viewModel.plannedRoute.value?.source)
        )
        AnalyticsContext.resetCounters()
    }

    /**
     * Returns null until the route is loaded; otherwise the source picks the TrackSource kind,
     * e.g. an IMPORTED route with id 5 gives TrackSource.Imported(5).
     */
    override fun getRoutePlanningState(): TrackSource? =
        viewModel.plannedRoute.value?.let { route ->
            when (route.source) {
                PlannedTrack.Source.PLANNED -> TrackSource.Saved(route.id)
                PlannedTrack.Source.IMPORTED -> TrackSource.Imported(route.id)
                PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> TrackSource.ImportedAsWaypoints(
                    route.id
                )
            }
        }

    /**
     * Shares this route in the given format.
     */
    override fun exportRoute(format: TripExporter.TripFormat) {
        val sharePlannedRouteUseCase: SharePlannedRouteUseCase = get()
        // Returns without sharing when the fragment has no activity or the route is not loaded
        // yet; the share itself runs in a coroutine on the main dispatcher.
        val activity = activity ?: return

        viewModel.plannedRoute.value?.let { route ->
            launch(CoroutineDispatchers.mainDispatcher) {
                sharePlannedRouteUseCase.sharePlannedRoute(activity, route, format)
            }
        }
    }

    private fun observeViewModel() {
        // Null result means still loading. A Failure opens the login popup for NotLoggedInError
        // and the download-failed popup for any other error. A Success holding null means the
        // route is gone, so the screen navigates back. Every case except null hides the spinner.
        viewModel.plannedRouteResult.observe(viewLifecycleOwner, Observer { result ->
            when {
                result == null -> binding.loadingProgress.visibility = View.VISIBLE
                result is DataResult.Failure -> {
                    binding.loadingProgress.visibility = View.GONE
                    if (result.error is NotLoggedInError) {
                        showLoginPopup()
                    } else {
                        showDownloadFailedPopup()
                    }
                }
                result is DataResult.Success && result.value == null -> {
                    binding.loadingProgress.visibility = View.GONE
                    navigateBack()
                }
                else -> binding.loadingProgress.visibility = View.GONE
            }
        })

        // Each location update may toggle the progress indicator through updatePositionState.
        viewModel.currentLocation.observe(viewLifecycleOwner, Observer { position ->
            updatePositionState(position)
        })
    }

    private fun showLoginPopup() {
        PopupDialogFragment().apply {
            setMessage(this@PlannedRouteDetailsFragment.getString(R.string.SID_CE_CR_APP_LOGIN_TO_SYNC_ALERT))
            // The login button opens the profile screen only while the DIRC feature is enabled;
            // the profile fragment is given this class name as a parameter.
            addButton(
                this@PlannedRouteDetailsFragment.getString(R.string.SID_CE_CR_APP_LOGIN),
                false,
                { _ ->
                    if (Features.isEnabled(FeatureId.DIRC)) {
                        val profileFragment = KoinJavaComponent.get(
                            TabChildFragment::class.java,
                            "ProfileFragment",
                            parameters = { parametersOf(false, PlannedRouteDetailsFragment::class.java.name) }
                        )
                        this@PlannedRouteDetailsFragment.pushChildFragment(profileFragment)
                    }
                }
            )
            addButton(
                this@PlannedRouteDetailsFragment.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE),
                true
            )
            showInActivity()
        }
    }

    /**
     * Invoked when the map fragment has been initialized.
     * Shows the reachable range on the map according to the electric vehicle settings.
     *
     * @param mapFragment The initialized map fragment.
     */
    override fun onMapCreated(mapFragment: MapFragment) {
        super.onMapCreated(mapFragment)
        // Applies the current reachable-range setting to the map and then keeps following it for
        // as long as the view lifecycle lasts.
        binding.mapStatusView.reset()
        mapFragment.setShowTraffic(electricVehicleUseCase.showReachableRangeOnMap.value)
        electricVehicleUseCase.showReachableRangeOnMap.observeWith(viewLifecycleOwner) { show ->
            mapFragment.setShowTraffic(show)
        }
    }

    override fun showTrafficOverlay() {
        viewModel.currentLocation.value?.let { currentPosition ->
            mapFragment?.centerOnPosition(currentPosition, true)
        }
    }

    /**
     * Attaches the track to the map.
     *
     * @param mapFragment The map fragment.
     */
    override fun onMapReady(mapFragment: MapFragment) {
        super.onMapReady(mapFragment)

        // A null context means the fragment is no longer attached, so nothing is set up on the
        // map.
        if (context == null)
            return

        // Fades the location arrow out over 150 ms after a 250 ms delay.
        binding.locationArrow.animate().apply {
            alpha(0f)
            startDelay = 250
            duration = 150
        }
        adjustMapPaddingForBottomSheet(binding.panel)

        // Observed with the map fragment as lifecycle owner, so redraws stop when that fragment
        // goes away; each later non-null track is drawn again.
        viewModel.plannedRoute.observe(mapFragment) { track ->
            onPlannedTrackChanged(mapFragment, track)
        }
    }

    override fun openMapDownloads() {
        mapFragment?.setCameraMode(MapFragment.CameraMode.MANUAL)
    }

    override fun reloadMissingMaps() {
        // Refreshes the map route when a map exists, then opens the map settings in either case.
        mapFragment?.let { fragment ->
            viewModel.updateMapRoute(fragment)
        }
        // The missing maps menu asks for the maps again.
        navigateToMapSettings()
    }

    override fun showMessage(message: StringResource) {
        context?.let { context ->
            with(DialogFactory) { context.createMessageDialog(message).showInActivity(context) }
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume shows an error in the map status view while the map engine is still
        // uninitialised.
        if (!AppInfo.isMapEngineInitialized()) {
            binding.mapStatusView.setError(null)
        }
    }

    /**
     * Does nothing without a context. The checks run in order: missing maps open the map settings;
     * active guidance needs confirmation and is stopped before the route is calculated; an
     * existing route or one still being calculated needs confirmation; otherwise the route is
     * calculated at once.
     */
    override fun setGuidingState(startGuiding: Boolean) {
        val context = context ?: return
        if (viewModel.mapAvailability.value == BaseDetailsViewModel.MapAvailability.MAPS_MISSING) {
            navigateToMapSettings()
        } else if (guidingRepository.isGuidingActiveLiveData.value) {
            ConfirmPopupFactory.createConfirmDialog(context) {
                NavigationEngine.getInstance().runAfterGuidanceStopped(
                    viewLifecycleOwner
                ) { calculateRouteAndShowMapTab(startGuiding) }
            }.showInActivity()
        } else if (routePlanningUseCase.hasRoute() || routePlanningUseCase.progressLiveData.value.isInProgress) {
            ConfirmPopupFactory.createConfirmDialog(context) {
                calculateRouteAndShowMapTab(startGuiding)
            }.showInActivity()
        } else {
            calculateRouteAndShowMapTab(startGuiding)
        }
    }

    override fun shareTitle(name: String) {
        showEditNameDialog(name)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 7281 is the one set in showEditNameDialog. Only RESULT_OK with a name extra
        // renames, and the name is trimmed first, so " Alps " becomes "Alps".
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                data?.extras?.getString("EditNameDialogFragment.EXTRA_NAME")?.also { name ->
                    renameRoute(name.trim())
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onMapEngineInitialized() {
        val nav = NavigationManager.getInstance()
        // The map fragment is created only after navigation is initialised and replaces whatever
        // is in the container. The field is assigned right after commit is requested, and that
        // commit runs asynchronously.
        nav.whenNavigationInitialized {
            // Attach map view.
            MapFragment.create(this).also { mapFragment ->
                childFragmentManager
                    .beginTransaction()
                    .replace(binding.mapContainerView.id, mapFragment)
                    .commit()
                this.mapFragment = mapFragment
            }
        }
    }

    override fun onMenuItemSelected(@IdRes itemId: Int): Boolean {
        return when (itemId) {
            // Opens the route menu only when no fragment with that tag is already visible, which
            // prevents stacked menus; the item counts as handled even without a fragment manager.
            R.id.overflow -> {
                fragmentManager?.apply {
                    if (!hasVisibleFragment("PlannedRouteDetailsMenuFragment")) {
                        PlannedRouteDetailsMenuFragment.newInstance(
                            viewModel.plannedRouteId,
                            this@PlannedRouteDetailsFragment
                        )
                            .show(this, "PlannedRouteDetailsMenuFragment")
                    }
                }
                true
            }
            else -> {
                super.onMenuItemSelected(itemId)
            }
        }
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(R.menu.planned_route_details)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun updateMapState() {
        super.updateMapState()
        updatePositionState(viewModel.currentLocation.value)
    }

    private fun updatePositionState(position: GeoPosition?) {
        if (position == null) {
            return
        }

        val mapFragment = mapFragment ?: return

        // Only matters while the map is locked: progress shows when the map centre is 10 or more
        // distanceTo units from the position. A distance of 12 shows it and a distance of 4 hides
        // it.
        val mapLocked = mapFragment.isMapLocked()
        if (mapLocked) {
            val isNearCenter = mapFragment.centerPosition.distanceTo(position) < 10.0
            viewModel.setProgressVisible(!isNearCenter)
        }
    }

    private fun onPlannedTrackChanged(mapFragment: MapFragment, track: PlannedTrack?) {
        // A null track, such as one removed from storage, leaves the map as it is.
        if (track != null) {
            viewModel.showRoute(mapFragment)
        }
    }

    private fun calculateRouteAndShowMapTab(startGuiding: Boolean) {
        // Does nothing if the route has not loaded. The work runs in the view model's scope, which
        // is cancelled when the view model is cleared.
        val plannedRoute = viewModel.plannedRoute.value ?: return

        viewModel.viewModelScope.launch {
            val options = generateRouteOptions(plannedRoute)
            // The analytics location source is set before calculation; both imported variants
            // count as an imported trip.
            AnalyticsContext.locationSource = when (plannedRoute.source) {
                PlannedTrack.Source.PLANNED -> AnalyticsContext.LocationSource.PLANNED_TRIP
                PlannedTrack.Source.IMPORTED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> AnalyticsContext.LocationSource.IMPORTED_TRIP
            }
            calculateRouteAndShowMapTab(options, startGuiding)
        }
    }

    /**
     * Generates an instance of [RouteCalculationOptions] for the given planned route using the [plannedRouteRepository].
     */
    private suspend fun generateRouteOptions(plannedRoute: PlannedTrack): RouteCalculationOptions {
        // Saved routes and routes imported as waypoints build their options from their own stored
        // data. A route imported as a track combines its track options with the
        // temporary-or-default route settings, after normalising their avoidances.
        return when (plannedRoute.source) {
            PlannedTrack.Source.PLANNED, PlannedTrack.Source.IMPORTED_AS_WAYPOINTS ->
                plannedRoute.getRouteCalculationOptions(plannedRouteRepository)
            PlannedTrack.Source.IMPORTED -> {
                val trackOptions = RoutePlanningUtils.createTrackOptions(plannedRouteRepository, plannedRoute)
                val temporaryOrDefaultRouteSettings =
                    routeSettingsUseCase.temporaryOrDefaultRouteSettingsLiveData.value
                copy(
                    temporaryOrDefaultRouteSettings.withNormalizedAvoidances(),
                    trackOptions
                )
            }
        }
    }

    /**
     * Shows the edit name dialog for the supplied name.
     */
    private fun showEditNameDialog(oldName: String) {
        // Without a fragment manager no dialog appears. The target fragment and code 7281 send the
        // entered name back to onActivityResult.
        fragmentManager?.let { fragmentManager ->
            val dialog = EditNameDialogFragment.newInstance(oldName)
            dialog.setTargetFragment(
                this,
                7281
            )
            dialog.show(fragmentManager, "EditNameDialogFragment")
        }
    }

    private fun renameRoute(newRouteName: String) {
        viewModel.renamePlannedRoute(newRouteName)
    }

    private fun showDownloadFailedPopup() {
        // A single OK button is enough because this popup only tells the user the cloud download
        // failed.
        PopupDialogFragment().apply {
            addButton(this@PlannedRouteDetailsFragment.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE))

            val text = this@PlannedRouteDetailsFragment.getString(R.string.SID_CE_CR_APP_CLOUD_DOWNLOAD_FAILED)
            setMessage(text)

            showInActivity()
        }
    }
}
