/*
 * Runs the cradle's navigation screen by combining a map fragment, a side menu, a route
 * calculation card and a speed and route info view model bound through data binding. onCreateView
 * builds the binding and these helpers, and onViewCreated attaches the map. onResume registers
 * listeners for bus events, MMC keys, touch swipes and positioning, and onPause removes them, so
 * input only drives the screen between those two calls. Keys and menu selections are routed by the
 * side menu's open or closed state and its map item state, which change preview mode, zoom, the
 * slider or the stack of child fragments.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.databinding.CradleNavigationInfoBinding
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleActiveGuidingFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleNavigationDestinationsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.PoiCategoryFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings.NavigationSettingsFragment2
import com.torvatec.connride.feature.cradle.ui.navigation.CradleMapController
import com.torvatec.connride.feature.cradle.ui.navigation.CradleMapPreviewController
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationRouteCalculationCard
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationSideMenu
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.persistence.room.entity.PlaceCollection

/**
 * This fragment is the top-level fragment for the whole navigation, the search, and the settings for navigation.
 */
@ExperimentalUnsignedTypes
class CradleNavigationFragment : ChildFragmentHost(), EventBus.EventListener {

    /**
     * Shared by the data binding, the progress bar listener and the map controller listener, so
     * slider, overlay and map state all meet in this one object.
     */
    private val infoViewModel = CradleNavigationInfoViewModel()
    /**
     * Assigned in onCreateView; touchListener and attachMapFragment dereference it, so they must
     * not run before the view exists.
     */
    lateinit var binding: CradleNavigationInfoBinding
    private lateinit var mapController: CradleMapController
    private lateinit var sideMenu: CradleNavigationSideMenu
    private lateinit var routeCalculationCard: CradleNavigationRouteCalculationCard

    /**
     * Sizes the map to the full screen in pixels and density, then swaps it into warningFrame.
     * This runs from onViewCreated and again when an app message reports the map engine ready, so
     * the map can appear after a late engine start.
     */
    private fun attachMapFragment() {
        mapController.initMapFragment(
            resources.displayMetrics.heightPixels,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.density
        )

        // When the controller produced no map fragment, nothing is committed, but the permission
        // warning below is still refreshed.
        mapController.mapFragment?.let {
            childFragmentManager.apply {
                commit {
                    replace(binding.warningFrame.id, it)
                }
            }
        }

        // Re-evaluated on every call, so the warning hides once location becomes available and a
        // later attach happens.
        binding.permissionsWarning.rootLayout.visibility = if (AppInfo.hasLocation()) View.GONE else View.VISIBLE
    }

    /**
     * Only builds objects and wires observers that last for the view's lifetime; listeners that
     * must stop while paused are added in onResume instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleNavigationInfoBinding.inflate(inflater)
        infoViewModel.setFormatter(SpeedFormatter(requireContext().resources))
        binding.viewModel = infoViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Takes the view lifecycle owner, so the controller is tied to the view and not to the
        // fragment instance.
        mapController = CradleMapController(viewLifecycleOwner, isWideLayout = true)

        sideMenu = CradleNavigationSideMenu(this).apply {
            initialize()
        }

        routeCalculationCard = CradleNavigationRouteCalculationCard(this).apply {
            observeRouteProgress()
        }

        // Progress bar changes go straight to the view model, which exposes them through
        // sliderPosition.
        binding.progressBar.onProgressBarChangedListener = infoViewModel

        // The slider value becomes the map zoom level, so any adjustSliderValue call, such as the
        // -100 in MANUAL_MODE, ends up as a zoom change through this observer.
        infoViewModel.sliderPosition.observe(viewLifecycleOwner) { sliderValue ->
            mapController.zoomLevel = sliderValue
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachMapFragment()
    }

    override fun onResume() {
        super.onResume()

        // Overlay options are re-read from CradleSettings on each resume and posted, not set, so
        // they are delivered on the main thread.
        infoViewModel.routeInfoOptions.postValue(CradleSettings.showOverlayNavigation)
        infoViewModel.speedLimitOptions.postValue(CradleSettings.showOverlaySpeedLimit)

        // Added here and removed in onPause, so repeated resumes don't stack observers.
        infoViewModel.showRouteInfo.observe(viewLifecycleOwner, routeInfoVisibleObserver)

        sideMenu.bind(infoViewModel)

        // The listener is set before syncListenerState, so the sync acts on the view model just
        // assigned; onPause clears it first.
        mapController.listener = infoViewModel
        mapController.syncListenerState()

        // Update "MMC available" state
        LinMmcInputAvailability.availableState.observe(this, sideMenu.availabilityObserver)

        // Observe events
        EventBus.getInstance().register(this)

        // Observe hardware input
        MmcInputController.addListener(mmcKeyListener)
        // Swipes arriving from the touch controller are replayed on the root view while resumed.
        CradleTouchController.addListener(touchListener)

        // Observe positioning
        Positioning.getInstance().addListener(mapPositionListener)

        // Resume route calculation card
        routeCalculationCard.observeRouteProgress()
    }

    /**
     * Tears down roughly in mirror order of onResume, leaving the screen in a plain state while it
     * isn't visible.
     */
    override fun onPause() {
        mapController.listener = null

        MmcInputController.removeListener(mmcKeyListener)
        EventBus.getInstance().unregister(this)
        CradleTouchController.removeListener(touchListener)
        LinMmcInputAvailability.availableState.removeObserver(sideMenu.availabilityObserver)
        // With the observer gone, the last known availability is pushed once; a null value counts
        // as unavailable.
        sideMenu.setMmcAvailable(LinMmcInputAvailability.availableState.value == true)

        // A paused screen never stays in manual preview: it falls back to route preview with zoom
        // level 0.
        exitManualPreview()

        sideMenu.unbind(infoViewModel)
        infoViewModel.showRouteInfo.removeObserver(routeInfoVisibleObserver)

        Positioning.getInstance().removeListener(mapPositionListener)

        super.onPause()
    }

    /**
     * Only app messages matter; once a valid one arrives and the map engine is initialized, the
     * map fragment is attached again.
     */
    override fun onEvent(event: Event) {
        when (event.type) {
            EventType.EVENT_TYPE_APP_MESSAGE -> {
                // Show map when the engine is initialized
                if (AppMessage.isValid(event) && AppInfo.isMapEngineInitialized()) {
                    attachMapFragment()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Bus subscription is limited to this single type, so onEvent's else branch is not expected to
     * be reached.
     */
    override fun getEventTypes(): List<EventType> {
        return mutableListOf(EventType.EVENT_TYPE_APP_MESSAGE)
    }

    /**
     * Steps back only from manual preview. It clears the preview mode, marks the menu as in route
     * preview and resets zoom to 0; any other state is left unchanged.
     */
    private fun exitManualPreview() {
        if (sideMenu.mapMenuItemState == CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW) {
            mapController.previewMode = CradleMapPreviewController.PreviewMode.NONE
            sideMenu.setState(CradleNavigationSideMenu.MapMenuItemState.IN_ROUTE_PREVIEW)
            mapController.zoomLevel = 0
        }
    }

    /**
     * Because exitManualPreview runs first, a call from manual preview passes through route
     * preview straight to NAVIGATION_ACTIVE in one step. The preview mode is cleared whatever the
     * state.
     */
    private fun exitRoutePreview() {
        exitManualPreview()

        if (sideMenu.mapMenuItemState == CradleNavigationSideMenu.MapMenuItemState.IN_ROUTE_PREVIEW) {
            sideMenu.setState(CradleNavigationSideMenu.MapMenuItemState.NAVIGATION_ACTIVE)
        }
        mapController.previewMode = CradleMapPreviewController.PreviewMode.NONE
    }

    /**
     * Skips the call when the menu is already closed.
     */
    fun closeSideMenu() {
        if (sideMenu.mapMenuState != CradleNavigationSideMenu.MapMenuState.CLOSED) {
            sideMenu.closeMenu()
        }
    }

    fun setSideMenuOffset(offset: Int) {
        sideMenu.setOffset(offset)
    }

    /**
     * Acts on the side menu's current item and is reached from the RIGHT key while the menu is
     * open. Items either push a child fragment, post an event or change the preview state.
     */
    fun onMenuItemSelected() {
        when (sideMenu.navigationMenuItems) {
            CradleNavigationSideMenu.NavigationMenuItems.ADDRESS_INPUT -> {
                // Address entry is refused above the speed threshold, and a warning is shown
                // instead of the input fragment.
                with(WhileDrivingWarning) {
                    if (isAboveSpeedThreshold()) {
                        showWarning()
                    } else {
                        addChildFragment(CradleAddressInputFragment())
                    }
                }
            }
            CradleNavigationSideMenu.NavigationMenuItems.LAST_DESTINATIONS -> {
                // The collection type is passed by its enum name, and FAVORITES below reuses the
                // same fragment.
                addChildFragment(CradleNavigationDestinationsFragment.newInstance(PlaceCollection.CollectionType.LAST_DESTINATIONS.name))
            }
            CradleNavigationSideMenu.NavigationMenuItems.POIS -> {
                addChildFragment(PoiCategoryFragment())
            }
            CradleNavigationSideMenu.NavigationMenuItems.FAVORITES -> {
                addChildFragment(CradleNavigationDestinationsFragment.newInstance(PlaceCollection.CollectionType.FAVORITES.name))
            }
            CradleNavigationSideMenu.NavigationMenuItems.ACTIVE_GUIDING -> {
                addChildFragment(CradleActiveGuidingFragment())
            }
            CradleNavigationSideMenu.NavigationMenuItems.DETOUR -> {
                addChildFragment(CradleAlternativeRouteFragment.create())
            }
            // Both settings items open the same fragment, during navigation or not.
            CradleNavigationSideMenu.NavigationMenuItems.SETTINGS_DURING_NAVIGATION, CradleNavigationSideMenu.NavigationMenuItems.SETTINGS -> {
                addChildFragment(NavigationSettingsFragment2())
            }
            CradleNavigationSideMenu.NavigationMenuItems.REPEAT_INSTRUCTION -> {
                // Only posts the replay request; playback is left to whoever listens for that
                // event type.
                EventBus.post(EventType.EVENT_TYPE_NAVIGATION_REPLAY_AUDIO)
            }
            CradleNavigationSideMenu.NavigationMenuItems.ROUTE_PREVIEW -> {
                sideMenu.setState(CradleNavigationSideMenu.MapMenuItemState.IN_ROUTE_PREVIEW)
            }
            CradleNavigationSideMenu.NavigationMenuItems.STOP_ROUTE_PREVIEW -> {
                exitRoutePreview()
            }
            CradleNavigationSideMenu.NavigationMenuItems.TO_NEXT_MANEUVER -> {
                mapController.previewMode = CradleMapPreviewController.PreviewMode.NEXT_MANEUVER
            }
            CradleNavigationSideMenu.NavigationMenuItems.TO_NEXT_WAYPOINT -> {
                mapController.previewMode = CradleMapPreviewController.PreviewMode.NEXT_WAYPOINT
            }
            CradleNavigationSideMenu.NavigationMenuItems.SHOW_ENTIRE_ROUTE -> {
                mapController.previewMode = CradleMapPreviewController.PreviewMode.ENTIRE_ROUTE
            }
            CradleNavigationSideMenu.NavigationMenuItems.MANUAL_MODE -> {
                // Entering manual mode first moves the slider by -100, then switches the menu
                // state and the map preview mode.
                infoViewModel.adjustSliderValue(-100)
                sideMenu.setState(CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW)
                mapController.previewMode = CradleMapPreviewController.PreviewMode.MANUAL
            }
            CradleNavigationSideMenu.NavigationMenuItems.STOP_ROUTE_MANUAL_PREVIEW -> {
                exitManualPreview()
            }
            else -> {
            }
        }
    }

    /**
     * Back presses are always claimed by this fragment.
     */
    override fun isBackHandled(): Boolean = true

    /**
     * Listens to touch events and forwards them to the root view.
     */
    private val touchListener = CradleTouchController.SwipeListener { motionEvent, _ ->
        binding.root.dispatchTouchEvent(motionEvent)
    }

    /**
     * Any map position update tells the side menu that the map moved; the position itself is
     * ignored.
     */
    private val mapPositionListener = Positioning.MapPositionListener { _ ->
        sideMenu.onMapMoved()
    }

    /**
     * Keeps the map's expanded-preview state equal to the route info visibility.
     */
    private val routeInfoVisibleObserver = Observer<Boolean> { routeInfoVisible ->
        mapController.isPreviewExpandedState = routeInfoVisible
    }

    /**
     * Listens to the MMC key events.
     */
    private val mmcKeyListener = object : MmcInputController.Listener {
        // The key's meaning depends on whether the menu is closed or open; durationMillis scales
        // zoom, scroll and slider steps.
        override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, durationMillis: Int) {
            // ignore other keys while no position is available
            if (!AppInfo.hasLocation() && mmcKey != MmcKey.LEFT) {
                // Without a location fix, every key except LEFT is dropped, so the user can still
                // back out.
                return
            }

            when (sideMenu.mapMenuState) {
                // With the menu closed, LEFT clears all child fragments, UP zooms out, DOWN zooms
                // in and RIGHT opens the menu.
                CradleNavigationSideMenu.MapMenuState.CLOSED -> {
                    when (mmcKey) {
                        MmcKey.LEFT -> {
                            popAllChildFragments()
                        }
                        MmcKey.UP -> {
                            mapController.zoomOut(durationMillis)
                        }
                        MmcKey.DOWN -> {
                            mapController.zoomIn(durationMillis)
                        }
                        MmcKey.RIGHT -> {
                            sideMenu.openMenu()
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                    when (mmcKey) {
                        MmcKey.LEFT -> {

                            // LEFT backs out one level at a time: manual preview goes to route
                            // preview, route preview goes to navigation active, and any other
                            // state closes the menu.
                            when (sideMenu.mapMenuItemState) {
                                CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW -> {
                                    exitManualPreview()
                                }
                                CradleNavigationSideMenu.MapMenuItemState.IN_ROUTE_PREVIEW -> {
                                    exitRoutePreview()
                                }
                                else -> {
                                    sideMenu.closeMenu()
                                }
                            }
                        }
                        MmcKey.UP -> {
                            when (sideMenu.mapMenuItemState) {
                                CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW -> {
                                    // In manual preview the slider moves by five times the key
                                    // duration, so a 40 ms press on UP gives -200 and on DOWN
                                    // gives +200.
                                    infoViewModel.adjustSliderValue(-durationMillis.times(5))
                                }
                                else -> {
                                    // Outside manual preview, UP scrolls by +durationMillis and
                                    // DOWN by -durationMillis.
                                    sideMenu.scrollBy(durationMillis)
                                }
                            }
                        }
                        MmcKey.DOWN -> {
                            when (sideMenu.mapMenuItemState) {
                                CradleNavigationSideMenu.MapMenuItemState.IN_MANUAL_PREVIEW -> {
                                    infoViewModel.adjustSliderValue(durationMillis.times(5))
                                }
                                else -> {
                                    sideMenu.scrollBy(-durationMillis)
                                }
                            }
                        }
                        MmcKey.RIGHT -> {
                            // RIGHT selects the highlighted item, exactly as a touch selection
                            // would.
                            onMenuItemSelected()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Factory method to create a new [CradleNavigationFragment].
         * @return A new instance of the fragment [CradleNavigationFragment].
         */
        @JvmStatic
        fun newInstance(): CradleNavigationFragment {
            // No arguments are set, so the fragment needs no Bundle to be recreated.
            return CradleNavigationFragment()
        }
    }
}
