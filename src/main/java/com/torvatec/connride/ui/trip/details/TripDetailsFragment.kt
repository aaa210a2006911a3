/*
 * Shows one recorded trip: a map on top and, below it, a sliding panel with a tab pager of detail
 * pages, wired to a trip view model and a race-stats replay view model that share the trip id. The
 * map fragment is added once the map engine is initialized; when it reports ready, a TripMapHelper
 * is created and becomes the single path for drawing the track, replay positions and image
 * previews, so every helper call before that point does nothing. View-model events (rename,
 * export, photo share, route calculation, image selection) are observed in initBinding and turned
 * into dialogs, activities or route planning. Page changes, the panel's position and replay state
 * feed back into the helper's follow and race-stats modes and the map buttons. Counters in
 * AnalyticsContext grow during the visit and are reported and reset in onDestroy.
 */
package com.torvatec.connride.ui.trip.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.EventObserver
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.databinding.TripDetailsBinding
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.navigation.hasWaypoints
import com.torvatec.connride.domain.trip.ShareTripUseCase
import com.torvatec.connride.domain.trip.TrackType
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.domain.trip.details.TripDetailsResult
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.navigation.NavigationInitialization
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.isMapReady
import com.torvatec.connride.navigation.view.mapCenter
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.ui.map.EditNameDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback as PanelSlideCallback
import com.torvatec.connride.ui.map.preview.ImagePreviewView
import com.torvatec.connride.ui.more.StyledAlertDialogBuilder
import com.torvatec.connride.ui.share.PhotoShareActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.trip.BaseDetailsFragment
import com.torvatec.connride.ui.trip.BaseDetailsViewModel.MapAvailability
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumActivity
import com.torvatec.connride.ui.trip.details.cockpit.TripDetailsCockpitFragment
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.android.isFragmentResumedOrResuming
import com.torvatec.connride.utils.extensions.android.showPermissionDeniedDialog
import com.torvatec.connride.utils.extensions.debug
import com.torvatec.connride.utils.extensions.navigation.whenInitialized
import com.torvatec.connride.utils.extensions.view.setVisibilityAnimated
import com.torvatec.connride.utils.hideAnimated
import com.torvatec.connride.utils.permissions.PermissionRequest
import com.torvatec.connride.utils.showAnimated
import com.google.android.material.bottomsheet.ViewPagerBottomSheetBehavior
import com.google.android.material.tabs.IconTabLayout
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

class TripDetailsFragment : BaseDetailsFragment<TripDetailsViewModel>(), ImagePreviewView.ImagePreviewListener {

    private lateinit var raceStatsViewModel: RaceStatsViewModel
    private lateinit var binding: TripDetailsBinding
    private var tripMapHelper: TripMapHelper? = null
    /**
     * Read lazily from the arguments that newInstance writes, so it is only valid on instances
     * created through newInstance.
     */
    private val tripId: Long by lazy { getLongArgument(ARG_TRIP_ID) }
    private val guidingRepository by inject<GuidingRepository>()
    /**
     * Main-thread handler used only for the delayed page-view analytics; all of its pending
     * messages are dropped on each page change and in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val locationPermission = PermissionRequest(PermissionsUtil.Permission.LOCATION)
    private val storagePermission = PermissionRequest(PermissionsUtil.Permission.READ_EXTERNAL_STORAGE)
    /**
     * Holds the last value returned by TripMapHelper.showTrip (false while there is no helper);
     * while true, a Success state does not redraw the track, and failure states set it back to
     * false.
     */
    private var pendingLoad = false
    /**
     * Whether the map should follow the replay position; it flips to false when a graph or cockpit
     * page opens and back to true when another page opens.
     */
    private var followTrack = true
    /**
     * Kept between the permission request and its granted callback in startAlbumActivity, because
     * that callback may run only after the system permission result arrives.
     */
    private var selectedPhoto: RecordedTrackImage? = null
    /**
     * Written by updateTrackingState even when null; showTrafficOverlay centers on it and
     * updateMapState re-checks the recenter button with it.
     */
    private var lastPosition: GeoPosition? = null // Keep the last position to restore the button state

    companion object {
        private const val ARG_TRIP_ID = "TripDetailsFragment.ARG_TRIP_ID"
        /**
         * Matched in onActivityResult to pick out the result of the rename dialog.
         */
        private const val REQUEST_CODE_EDIT_TRIP_NAME = 7281
        private val LOGGER: Logger = Logger.getLogger("TripDetailsFragment")

        @JvmStatic
        fun newInstance(tripId: Long): TripDetailsFragment = TripDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_TRIP_ID, tripId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Initialize required view models
        viewModel = getViewModel<TripDetailsViewModel> { parametersOf(tripId) }
        // Both view models are keyed by the same tripId and are created here, before onCreateView
        // calls viewModel.bind.
        raceStatsViewModel = getViewModel<RaceStatsViewModel> { parametersOf(tripId) }
    }

    /**
     * The location request runs first and the storage request follows it whether location was
     * granted or denied, so both prompts appear in a fixed order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Request the location permission first, then the storage permission
        locationPermission.request(this, onGranted = {
            storagePermission.request(this)
        }, onDenied = { _, _ ->
            storagePermission.request(this)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is bound before the layout is inflated, so its observers are tied to the
        // view lifecycle rather than the fragment's.
        viewModel.bind(this, viewLifecycleOwner)

        return TripDetailsBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        @Suppress("UNUSED_VARIABLE")
        val ignore = pager.apply {
            // Keeps four pages on each side of the current one alive, so switching tabs does not
            // recreate their fragments.
            offscreenPageLimit = 4
            adapter = TripDetailsPagerAdapter(childFragmentManager, viewModel.tripId)
        }.also { viewPager ->
            tabs.setupWithViewPager(viewPager)
        }

        val bottomSheetBehavior = ViewPagerBottomSheetBehavior.a(panel)
        bottomSheetBehavior.G0(pager)
        bottomSheetBehavior.l0(object : PanelSlideCallback() {
            // Every settled state of the panel recomputes how the map buttons look from the
            // panel's top edge.
            override fun onStateChanged(panelView: View, newState: Int) {
                updateMapButtons(panelView.top)
            }

            override fun onSlide(panelView: View, slideOffset: Float) {
                adjustMapPaddingForBottomSheet(panel)
                // Tabs hide once the panel is almost collapsed; for example, an offset of 0.05
                // makes them invisible and 0.1 or more shows them.
                tabs.setVisibilityAnimated(if (slideOffset < 0.1) View.INVISIBLE else View.VISIBLE)
                updateMapButtons(panelView.top)
            }
        })
        bottomSheetBehavior.p0(3)
        initBinding()

        // As soon as the size of the map is final, update the buttons to match the current state
        view.post { updateMapButtonsOnLayout() }
    }

    override fun onMenuItemSelected(itemId: Int): Boolean {
        if (itemId == R.id.menu_trip_more) {
            fragmentManager?.let {
                // The tag check stops a second menu sheet from being shown while one is already
                // resumed or resuming.
                if (it.isFragmentResumedOrResuming("TripDetailsMenuFragment").not()) {
                    TripDetailsMenuFragment.newInstance(viewModel.tripId, this).show(it, "TripDetailsMenuFragment")
                }
            }
            return true
        }

        return super.onMenuItemSelected(itemId)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops any pending page-view callback so it cannot fire after the fragment is gone.
        handler.removeCallbacksAndMessages(null)
        // Image count falls back to 0 when the trip details never loaded; the other counters were
        // incremented on replay, share, route and export during this visit.
        val imageCount = viewModel.tripDetailsLiveData.value?.trackImages?.size ?: 0
        AnalyticsMessage.trackTripDetailsViewed(
            imageCount,
            AnalyticsContext.replayCount,
            AnalyticsContext.shareCount,
            AnalyticsContext.routeCount,
            AnalyticsContext.exportCount,
            TrackType.RECORDED
        )
        // Reset after reporting, so the next details screen starts its counts from zero.
        AnalyticsContext.reset()
        viewModel.tripDetailsLiveData.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()

        // Stops any replay when the screen leaves the foreground; onPageSelected pauses it in the
        // same way when a non-graph page is chosen.
        raceStatsViewModel.pause()
        binding.mapStatusView.reset()
    }

    override fun onResume() {
        super.onResume()

        // Any photo kept from an earlier album request is forgotten on return.
        selectedPhoto = null

        if (AppInfo.isDemoMode().not()) {
            binding.mapStatusView.setError(null)
        }

        // The track is redrawn only when the map is already ready; otherwise onMapReady draws it.
        mapFragment?.takeIf { it.isMapReady() }?.let {
            updateTrackDisplay(viewModel.tripDetailsLiveData.value)
        }
    }

    override fun onPreviewClosed() {
        tripMapHelper?.onImagePreviewClosed()
    }

    override fun onPreviewExpanded() {
        // The helper receives the replay's playing state so it can handle the preview accordingly.
        tripMapHelper?.onImagePreviewExpanded(raceStatsViewModel.playing.value)
    }

    override fun onPreviewCollapsed() {
        tripMapHelper?.onImagePreviewCollapsed(raceStatsViewModel.playing.value)
    }

    override fun updateMapState() {
        super.updateMapState()
        // Recomputes the recenter button against the last known position after the base class
        // updates the map.
        updateTrackingState(lastPosition)
    }

    override fun onMapEngineInitialized() {
        // Creating the map waits until navigation is initialized; mapFragment is set right after
        // the commit, while the commit itself runs asynchronously.
        NavigationInitialization.getInstance().whenInitialized {
            val fragment = MapFragment.create(this@TripDetailsFragment)
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.mapContainer.id, fragment)
            fragmentTransaction.commit()
            mapFragment = fragment
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Each request object receives every result and handles only its own request.
        locationPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        storagePermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onMapDestroyed(mapFragment: MapFragment) {
        super.onMapDestroyed(mapFragment)

        binding.mapStatusView.reset()
    }

    override fun onMapReady(mapFragment: MapFragment) {
        super.onMapReady(mapFragment)

        // From this point onward we need/can interact with the map & the context
        val context = this.context ?: return

        // From here on all track, position and preview calls go through this helper.
        tripMapHelper = TripMapHelper(context, mapFragment, false, this, viewModel)
        tripMapHelper?.applyPositioningMode(TrackType.RECORDED)

        // The cover over the map fades out over 150 ms after a 250 ms delay once the map is ready.
        binding.mapCover
            .animate()
            .alpha(0.0f)
            .setStartDelay(250)
            .setDuration(150)

        adjustMapPaddingForBottomSheet(panel)
        updateTrackDisplay(viewModel.tripDetailsLiveData.value)

        // Observers use the map fragment as owner, so they stop when the map is destroyed; each
        // replay sample with a position moves the marker and re-checks the recenter button.
        raceStatsViewModel.currentSample.observe(mapFragment, Observer { sample ->
            sample?.position?.let { onPositionChanged(it) }
        })

        raceStatsViewModel.playing.observeWith(mapFragment) { isPlaying ->
            if (isPlaying) {
                tripMapHelper?.onReplayStarted()
                // Counted every time playing turns true, so pausing and resuming the replay counts
                // twice.
                AnalyticsContext.replayCount++
                tripMapHelper?.setRaceStatsMode(true)
            } else {
                tripMapHelper?.onReplayStopped()
            }

            LOGGER.debug(null) { "Race stats player is ${if (!isPlaying) "not " else ""}playing, setKeepScreenOn=$isPlaying" }
            // The screen is kept on only while the replay plays.
            binding.raceStatsPlayer.root.keepScreenOn = isPlaying
        }
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(R.menu.menu_trip)
    }

    override fun onImageSelected(previewImage: RecordedTrackImage) = onImageClicked(previewImage)

    override fun showTrafficOverlay() {
        // Does nothing until a position has been recorded by updateTrackingState.
        lastPosition?.let { mapFragment?.centerOnPosition(it, true) }
    }

    override fun openMapDownloads() {
        mapFragment?.setCameraMode(MapFragment.CameraMode.MANUAL)
    }

    /**
     * Redraws with the defaults: follow on load and refresh the view.
     */
    override fun reloadMissingMaps() = updateTrackDisplay(viewModel.tripDetailsLiveData.value)

    /** A trip whose details can't be put together leaves the screen. */
    private fun closeDetails() = navigateBack()

    override fun onImageClicked(image: RecordedTrackImage) {
        startAlbumActivity(image)
    }

    override fun getRoutePlanningState(): TrackSource? =
        viewModel.tripDetailsLiveData.value?.let { TrackSource.Recorded(it.trip.id) }

    private fun initBinding() {
        binding.apply {
            // Apply data binding to the views
            lifecycleOwner = viewLifecycleOwner
            // The included map-buttons layout needs its own lifecycle owner for its bindings to
            // update.
            mapButtonsContainer.lifecycleOwner = viewLifecycleOwner
            setViewModel(this@TripDetailsFragment.viewModel)
            setRaceStatsViewModel(this@TripDetailsFragment.raceStatsViewModel)
        }

        // Only the two final states change the icon; any other availability value leaves it as it
        // is, and after each animation the buttons are re-evaluated.
        viewModel.mapAvailability.observe(viewLifecycleOwner) { mapAvailability: MapAvailability ->
            if (mapAvailability == MapAvailability.MAPS_MISSING) {
                binding.mapButtonsContainer.mapsMissingIcon.showAnimated { updateMapButtons(panel.top) }
            } else if (mapAvailability == MapAvailability.ALL_AVAILABLE) {
                binding.mapButtonsContainer.mapsMissingIcon.hideAnimated { updateMapButtons(panel.top) }
            }
        }

        raceStatsViewModel.hasRaceStats.observeWith(viewLifecycleOwner) { showRaceStats ->
            (pager.adapter as? TripDetailsPagerAdapter)?.cockpitEnabled = showRaceStats
        }

        viewModel.hasImages.observe(viewLifecycleOwner) { showAlbum ->
            (pager.adapter as? TripDetailsPagerAdapter)?.photosEnabled = showAlbum
        }

        viewModel.selectedImage.observe(viewLifecycleOwner, EventObserver<RecordedTrackImage?> { recordedTrackImage ->
            recordedTrackImage?.let { startAlbumActivity(it) }
        })

        viewModel.tripName.observe(viewLifecycleOwner, EventObserver<String?> { name ->
            onNameChangeRequested(name ?: "")
        })

        viewModel.tripExportRequest.observe(viewLifecycleOwner, EventObserver<TripExporter.TripFormat> { format ->
            viewModel.tripDetailsLiveData.value?.let { tripDetails ->
                shareTrip(format, tripDetails)
            }
        })

        viewModel.tripIdEvent.observe(viewLifecycleOwner, EventObserver<Long> { recordedTrackId ->
            launchPhotoShare(recordedTrackId)
        })

        viewModel.routeCalculationRequest.observe(viewLifecycleOwner, EventObserver<RouteCalculationOptions> { options ->
            // Maps have to be available before a route can be calculated
            if (viewModel.mapAvailability.value == MapAvailability.MAPS_MISSING) {
                // The user is sent to the map settings instead of calculating the route.
                navigateToMapSettings()
            } else {
                calculateRouteAlongTrack(options)
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val selectedFragment = (pager.adapter as? TripDetailsPagerAdapter)?.getFragment(position)
                // Restarts the ten-second timer, so only a page that stays open that long is
                // reported.
                scheduleAutoAdvance(position)

                // Race-stats mode is on only for the graph and cockpit pages.
                val graphFragmentOpen = selectedFragment is TripDetailsGraphFragment || selectedFragment is TripDetailsCockpitFragment

                tripMapHelper?.setRaceStatsMode(graphFragmentOpen)
                tripMapHelper?.let { helper ->
                    viewModel.setFollowingPosition(helper.isFollowingPosition())
                }
                tripMapHelper?.applyPositioningMode(TrackType.RECORDED)

                // Re-applies the latest replay position so the new positioning mode takes effect
                // at once.
                raceStatsViewModel.currentSample.value?.position?.let { latestPosition ->
                    this@TripDetailsFragment.onPositionChanged(latestPosition)
                }

                // Only force update of position on tab change if follow track changes state
                if (graphFragmentOpen == followTrack) {
                    // For example, followTrack true and a graph page opening gives equality, so
                    // followTrack becomes false; going back to the overview (false == false) sets
                    // it true again; other changes leave the track untouched.
                    followTrack = graphFragmentOpen.not()
                    updateTrackDisplay(viewModel.tripDetailsLiveData.value, followTrackOnLoad = false, refreshView = false)
                }
                binding.raceStatsPlayer.root.isVisible = graphFragmentOpen

                if (graphFragmentOpen.not()) {
                    raceStatsViewModel.pause()
                }

                super.onPageSelected(position)
            }
        })

        // Starts the timer for the first page, because onPageSelected does not fire for the
        // initial page.
        scheduleAutoAdvance(0)

        viewModel.loading
                .observe(viewLifecycleOwner) { isLoading -> binding.loadingIndicator.isVisible = isLoading }
        // A null state stands for loading; each non-null state is handled in handleTripState.
        viewModel.tripDetailsState.observe(viewLifecycleOwner, Observer { onDetailsStateChanged(it) })
    }

    private fun onPositionChanged(geoPosition: GeoPosition) {
        tripMapHelper?.showPosition(geoPosition, raceStatsViewModel.currentSample.isSeeking)
        updateTrackingState(geoPosition)
    }

    /**
     * Samples come from the replay view model, so the track can be drawn with race-stats data;
     * without a helper nothing is drawn and pendingLoad becomes false.
     */
    private fun updateTrackDisplay(trip: TripDetails?, followTrackOnLoad: Boolean = true, refreshView: Boolean = true) {
        val samples = raceStatsViewModel.samples.value
        pendingLoad = tripMapHelper?.showTrip(trip, samples, followTrack, followTrackOnLoad, refreshView) ?: false
    }

    private fun updateTrackingState(loc: GeoPosition?) {
        lastPosition = loc
        if (loc == null) return

        // For example, a map center 25 m from the position makes the recenter button visible,
        // while 5 m hides it.
        mapFragment?.takeIf { it.isMapReady() }?.let {
            val mapCenter = it.mapCenter
            val isButtonVisible = mapCenter.distanceTo(loc) < 10.0 // if distance is not significant (less than 10m) hide recenter button
            viewModel.setRecenterVisible(isButtonVisible.not())
        }
    }

    private fun shareTrip(format: TripExporter.TripFormat, trip: TripDetails) {
        // The activity is captured before the coroutine so the export and the failure dialog use
        // the same one.
        val fragmentActivity = activity ?: return
        val shareTripUseCase = get<ShareTripUseCase>()
        // Counted when the export starts, whether or not it succeeds.
        AnalyticsContext.exportCount++

        launch(CoroutineDispatchers.main) {
            val result = shareTripUseCase.exportAndShareTrip(fragmentActivity, trip.trip, format)

            // Only a failed export shows a dialog; a successful one leaves the sharing to the use
            // case.
            if (result.not()) {
                StyledAlertDialogBuilder(fragmentActivity).apply {
                    setMessage(R.string.trip_exporting_failed)
                    setPositiveButton(android.R.string.ok, null)
                    show()
                }
            }
        }
    }

    private fun onNameChangeRequested(name: String) {
        fragmentManager?.let {
            EditNameDialogFragment.newInstance(name).apply {
                // The dialog's result returns to this fragment through onActivityResult with this
                // request code.
                setTargetFragment(this@TripDetailsFragment, REQUEST_CODE_EDIT_TRIP_NAME)
            }.show(it, "EditNameDialogFragment")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_EDIT_TRIP_NAME -> {
                if (resultCode == Activity.RESULT_OK) data?.extras?.getString("EditNameDialogFragment.EXTRA_NAME")?.let {
                    // Characters up to the space code are trimmed from both ends, so "  Alps \n"
                    // becomes "Alps"; a name of only spaces becomes an empty string and is still
                    // passed on.
                    renameTrip(it.trim { char -> char <= ' ' })
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun renameTrip(newTrackName: String) {
        viewModel.updateName(newTrackName)
    }

    private val tabs: IconTabLayout
        get() = binding.tabs

    private val pager: ViewPager
        get() = binding.viewPager

    private val panel: View
        get() = binding.panel

    private fun updateMapButtonsOnLayout() {
        updateMapButtons(panel.top)
    }

    private fun calculateRouteAlongTrack(routeCalculationOptions: RouteCalculationOptions) {
        // Without a context no dialog can be built, so the request is dropped.
        val ctx: Context = this.context ?: return

        // If navigation is currently running, display a warning popup
        if (guidingRepository.isGuidingActiveLiveData.value) {
            ConfirmPopupFactory.createConfirmDialog(
                ctx
            ) {
                // The route is calculated only after guidance has stopped, tied to the view
                // lifecycle.
                NavigationEngine.getInstance().runAfterGuidanceStopped(viewLifecycleOwner) {
                    calculateRouteAlongTrackAndShowMapTab(routeCalculationOptions)
                }
            }.showInActivity()

            // If a route is already planned, display a warning popup
        } else if (routePlanningUseCase.hasRoute() || routePlanningUseCase.planningState.value.hasWaypoints()) {
            ConfirmPopupFactory.createConfirmDialog(
                ctx
            ) {
                calculateRouteAlongTrackAndShowMapTab(routeCalculationOptions)
            }.showInActivity()

            // Everything is fine, do the calculation
        } else {
            calculateRouteAlongTrackAndShowMapTab(routeCalculationOptions)
        }
    }

    private fun calculateRouteAlongTrackAndShowMapTab(routeOptions: RouteCalculationOptions) {
        // Set the current context as the source for the current analytics tracking data
        AnalyticsContext.locationSource = AnalyticsContext.LocationSource.RECORDED_TRIP
        AnalyticsContext.routeCount++

        viewModel.tripDetailsLiveData.value?.trip?.let { track ->
            AnalyticsMessage.trackRideAgain(track)
        }

        // The route is calculated in a coroutine so the UI thread is not blocked.
        launch {
            calculateRouteAndShowMapTab(routeOptions)
        }
    }

    private fun updateMapButtons(top: Int) {
        val customButton = binding.mapButtonsContainer.mapButtonsCardview
        // Compares the panel's top edge in root coordinates with the button's bottom: root 2000,
        // panel 1500, top 300 gives 800, which is below a bottom of 900, so the panel covers the
        // button.
        val isAboveButton = binding.root.height - panel.height + top < customButton.bottom
        // A covered button is dimmed to 0.75 alpha and loses elevation, and the map buttons are
        // disabled.
        val buttonAlpha = if (isAboveButton) 0.75f else 1.0f
        val elevationRes = if (isAboveButton) R.dimen.list_item_elevation else R.dimen.list_item_elevated_elevation

        customButton.alpha = buttonAlpha
        context?.let {
            customButton.cardElevation = it.resources.getDimension(elevationRes)
        }

        viewModel.mapButtonsEnabled.value = isAboveButton.not()
    }

    private fun launchPhotoShare(recordTrackId: Long) {
        // Throws when the fragment is not attached to a context.
        val context = requireContext()
        AnalyticsContext.shareCount++
        startActivity(PhotoShareActivity.createIntent(context, recordTrackId))
    }

    private fun scheduleAutoAdvance(position: Int) {
        // All pending messages on the handler are removed, not only the previous page's callback.
        handler.removeCallbacksAndMessages(null)

        (pager.adapter as? TripDetailsPagerAdapter)?.let {
            // The page's item id, not its position, decides which view is reported, so hidden
            // pages do not shift the mapping.
            val pagerId = it.getItemId(position)
            handler.postDelayed({ trackAlbumPageView(pagerId) }, TimeUnit.SECONDS.toMillis(10))
        }
    }

    private fun trackAlbumPageView(pagerId: Long) {
        // Ids 0 to 3 each have their own event; any other id is not reported.
        when (pagerId) {
            0L -> AnalyticsMessage.trackOverviewViewed()
            1L -> AnalyticsMessage.trackGraphViewed()
            2L -> AnalyticsMessage.trackCockpitViewed()
            3L -> AnalyticsMessage.trackPhotosViewed()
        }
    }

    /**
     * Start a new [ActivityAlbumActivity] once the storage permission has been granted.
     *
     * @param selectedImage [RecordedTrackImage] to be shown in Activity Album
     */
    private fun startAlbumActivity(selectedImage: RecordedTrackImage?) {
        selectedPhoto = selectedImage

        storagePermission.request(this, onGranted = {
            // Permission granted, start activity album activity
            val ctx = requireContext()
            ActivityAlbumActivity.start(ctx, viewModel.tripId, selectedPhoto?.id)
            selectedPhoto = null
        }, onDenied = { _, canAskAgain ->
            if (canAskAgain) {
                LOGGER.warning("Storage permission not granted")
            } else {
                LOGGER.warning("Storage permission permanently denied")
                context?.showPermissionDeniedDialog(
                    R.string.permissions_rationale_write_storage_title,
                    R.string.permissions_rationale_write_storage_description_image
                )
            }
        })
    }

    private fun handleTripState(state: TripDetailsResult) {
        when (state) {
            is TripDetailsResult.DownloadFailed -> {
                showDownloadFailedPopup()
                pendingLoad = false
            }
            is TripDetailsResult.Success -> {
                val trip = state.data
                // A successful result without data means the trip cannot be shown, so the screen
                // is left.
                if (trip == null) {
                    closeDetails()
                } else if (!pendingLoad) {
                    updateTrackDisplay(trip)
                }
            }
            is TripDetailsResult.NotLoggedIn -> {
                showNotLoggedInPopup()
                pendingLoad = false
            }
            else -> Unit
        }
    }

    private fun onDetailsStateChanged(state: TripDetailsResult?) {
        // A null state shows the loading indicator and clears the pending flag so the next Success
        // redraws.
        if (state == null) {
            viewModel.setProgressVisible(true)
            binding.loadingIndicator.isVisible = true
            pendingLoad = false
        } else {
            viewModel.setProgressVisible(false)
            binding.loadingIndicator.isVisible = false
            viewModel.setProgressVisible(false)
            handleTripState(state)
        }
    }

    private fun showDownloadFailedPopup() {
        PopupDialogFragment().also {
            it.setMessage(getString(R.string.SID_CE_CR_APP_CLOUD_DOWNLOAD_FAILED))
            it.addButton(getString(R.string.SID_CE_CR_APP_OK_UPPERCASE), false)
        }.showInActivity()
        pendingLoad = false
    }

    private fun showNotLoggedInPopup() {
        PopupDialogFragment().also {
            it.setMessage(getString(R.string.SID_CE_CR_APP_LOGIN_TO_SYNC_ALERT))
            // Only the login button has a callback; the cancel button just closes the popup.
            it.addButton(getString(R.string.SID_CE_CR_APP_LOGIN), false, { _ -> onLoginButtonClicked() })
            it.addButton(getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
        }.showInActivity()
    }

    private fun onLoginButtonClicked() {
        // When the DIRC feature is off, the login button does nothing beyond closing the popup.
        if (Features.isEnabled(FeatureId.DIRC)) {
            pushChildFragment(
                KoinJavaComponent.get(
                    TabChildFragment::class.java,
                    "ProfileFragment",
                    parameters = { parametersOf(false, TripDetailsFragment::class.java.name) }
                )
            )
        }
    }
}
