/*
 * Shows alternatives to the route now being guided as a cradle overlay with a map and a list,
 * chosen with hardware keys or forwarded touches. onResume registers key, touch, event-bus and
 * LiveData listeners and starts a calculation from the repository's route and guiding state;
 * onPause removes all of them and cancels the calculation. Calculation state drives a progress
 * popup, while each new route list passes through onRoutesChanged, which rebuilds the map overlay
 * and the adapter's menu with the current route first. Selection moves and confirms only once the
 * state is Finished, and confirming a different route hands it to the navigation launcher before
 * the overlay closes.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.databinding.CradleRouteOverlayBinding
import com.torvatec.cnrd.feature.cradle.databinding.RouteProgressBinding
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteMode
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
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
import com.torvatec.connride.feature.cradle.ui.navigation.CradleAlternativeRouteAdapter
import com.torvatec.connride.feature.cradle.ui.navigation.CradleListItem
import com.torvatec.connride.feature.cradle.ui.navigation.CradleMenuItem
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.feature.cradle.ui.navigation.CradleRouteMapController
import com.torvatec.connride.feature.cradle.ui.navigation.RouteItem
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.navigation.model.Route
import kotlin.math.abs
import kotlin.math.max
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradleAlternativeRouteFragment : ChildFragmentHost(), EventBus.EventListener {

    private val logger = java.util.logging.Logger.getLogger("CradleAlternativeRouteFragment")
    companion object {
        @JvmStatic
        fun create() = CradleAlternativeRouteFragment()
    }

    /**
     * Read by the field initializers of calculationStatus and routesLiveData below, so the
     * injected instance is resolved while the fragment is constructed.
     */
    private val calculator: AlternativeRouteUseCase by KoinJavaComponent.inject(AlternativeRouteUseCase::class.java)
    private val guidingRepository: GuidingRepository by KoinJavaComponent.inject(GuidingRepository::class.java)
    private val adapter = CradleAlternativeRouteAdapter(this)

    private lateinit var binding: CradleRouteOverlayBinding
    private lateinit var includedCalculationPopup: RouteProgressBinding
    private lateinit var mapController: CradleRouteMapController

    /**
     * Position in routeItems; setSelectedIndex keeps it within that list's indices.
     */
    private var selectedIndex = 0
    /**
     * Menu entries currently in the adapter, also the bounds used when moving the selection.
     */
    private var routeItems: List<CradleListItem> = emptyList()

    private val mmcAvailabilityObserver = Observer<Boolean> { onMmcAvailabilityChanged(it) }
    /**
     * Touches from the cradle touch controller are replayed into this fragment's root view.
     */
    private val touchListener = CradleTouchController.SwipeListener { event, _ -> dispatchTouch(event) }
    private val mmcKeyListener = object : MmcInputController.Listener {
        override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, count: Int) {
            // Without location only LEFT gets through, so the overlay can still be closed.
            if (!AppInfo.hasLocation() && mmcKey != MmcKey.LEFT) return

            when(mmcKey) {
                MmcKey.LEFT -> popAllChildFragments()
                // UP moves to the next index and DOWN to the previous one.
                MmcKey.UP -> onUpKey()
                MmcKey.DOWN -> onDownKey()
                MmcKey.RIGHT -> confirmSelection()
                else -> {}
            }
        }
    }
    
    private val calculationStatus: LiveData<AlternativeRouteState?> = calculator.state
    
    /**
     * Null states are dropped before reaching onCalculationStatusChanged.
     */
    private val calculationStatusObserver = Observer<AlternativeRouteState?> { it?.let { onCalculationStatusChanged(it) } }
    
    /**
     * Cast so that the NoRouteFound case can write an empty list into the calculator's routes.
     */
    @Suppress("UNCHECKED_CAST")
    private val routesLiveData = calculator.routes as MutableLiveData<List<Route>>
    
    private val routesObserver = Observer<List<Route>> { onRoutesChanged(it) }
    
    override fun isBackHandled() = true

    private fun onUpKey() {
        selectNextRoute()
    }

    private fun onDownKey() {
        selectPreviousRoute()
    }
    
    private fun onRoutesChanged(routes: List<Route>?) {
        val currentRoute = guidingRepository.routeLiveData.value
        // Nothing is rebuilt until the repository holds a current route.
        if (routes == null || currentRoute == null) return
        
        // Keeps at most two alternatives not similar to the current route; the current route is
        // then put at index 0. Example: four results, one similar, gives current plus two
        // alternatives.
        val newRoutes = if (routes.isEmpty()) ArrayList<Route>() else routes.filterNot { isSimilarRoute(currentRoute, it) }.take(2).toMutableList()
        newRoutes.add(0, currentRoute)
        val items = RouteItem.createItems(newRoutes, resources, requireContext())
        mapController.showRoutes(items)
    
        // With alternatives the list is the route items followed by primaryItem, e.g. three routes
        // give four entries.
        routeItems = if (items.size == 1) {
            // No alternatives to route
            listOf(CradleMenuItem.secondaryItem, CradleMenuItem.primaryItem)
        } else {
            items + CradleMenuItem.primaryItem
        }
        adapter.setMenuItems(routeItems)
    }
    
    /**
     * Similar means length and duration both differ by less than 10% of the larger value. Example:
     * lengths 10000 and 10500 differ by 500, under 1000, but durations 600 and 700 differ by 100,
     * not under 70, so the routes are not similar.
     */
    private fun isSimilarRoute(route: Route, compareWithRoute: Route): Boolean {
        if (route == compareWithRoute) return true
    
        val lengthDiff = abs(route.length - compareWithRoute.length)
        val durationDiff = abs(route.duration - compareWithRoute.duration)
    
        return lengthDiff < 0.1 * max(route.length.toDouble(), compareWithRoute.length.toDouble()) &&
                durationDiff < 0.1 * max(route.duration.toDouble(), compareWithRoute.duration.toDouble())
    }
    
    /**
     * View changes are posted through ThreadUtils.runOnMainThread.
     */
    private fun onCalculationStatusChanged(state: AlternativeRouteState) {
        when (state) {
            is AlternativeRouteState.Started -> {
                ThreadUtils.runOnMainThread { includedCalculationPopup.rootLayout.visibility = View.VISIBLE
                    includedCalculationPopup.progressBar.progress = 0 }
            }
    
            is AlternativeRouteState.Progress -> {
                ThreadUtils.runOnMainThread { includedCalculationPopup.progressBar.progress = (state as AlternativeRouteState.Progress).currentProgress }
            }
    
            is AlternativeRouteState.Finished -> {
                ThreadUtils.runOnMainThread { includedCalculationPopup.rootLayout.visibility = View.GONE }
            }
    
            AlternativeRouteState.NoRouteFound -> {
                // The empty list reaches onRoutesChanged, which then shows only the current route
                // with secondaryItem and primaryItem.
                routesLiveData.value = ArrayList()
            }
    
            is AlternativeRouteState.Failed -> {
                // Failures are only logged; the popup keeps its last visibility.
                logger.warning("routeCalculationError: $state")
            }

            else -> {}
        }
    }

    /**
     * Runs from onViewCreated and again when the map engine reports through the event bus, passing
     * the root view's current size and screen density.
     */
    private fun setupMap() {
        mapController.initMapFragment(binding.root.height, binding.root.width, resources.displayMetrics.density)
        // The map fragment is attached to the container only if the controller created one.
        mapController.mapFragment?.let {
            childFragmentManager.beginTransaction()
                .replace(binding.container.id, it)
                .commit()
        }
        // The permission warning is shown whenever location is unavailable.
        binding.permissionsWarning.rootLayout.visibility = if (AppInfo.hasLocation()) View.GONE else View.VISIBLE
    }

    private fun onMmcAvailabilityChanged(available: Boolean) {
        // Every row is rebound whenever MMC input availability changes.
        adapter.notifyDataSetChanged()
    }

    private fun onPopupClick(view: View) {
        popAllChildFragments()
    }

    private fun selectNextRoute() {
        // Ignores the key unless the calculation state equals Finished, so the selection stays
        // fixed while routes are still arriving.
        if (calculationStatus.value != AlternativeRouteState.Finished) return

        setSelectedIndex(selectedIndex + 1)
    }

    private fun selectPreviousRoute() {
        if (calculationStatus.value != AlternativeRouteState.Finished) return

        setSelectedIndex(selectedIndex - 1)
    }

    private fun dispatchTouch(event: MotionEvent) {
        binding.root.dispatchTouchEvent(event)
    }

    fun confirmSelection() {
        // Confirming before Finished marks the message text as selected and closes the overlay
        // without choosing a route.
        if (calculationStatus.value != AlternativeRouteState.Finished) {
            ThreadUtils.runOnMainThread { includedCalculationPopup.messageText.isSelected = true }
            popAllChildFragments()
            return
        }
        val currentRoute = guidingRepository.routeLiveData.value
        val item = adapter.selectedItem
        // The calculator is cleared before the chosen item is acted on.
        calculator.clear()

        // Navigation restarts only for a selectable route item that differs from the current
        // route; the current route or a menu item just closes the overlay.
        if (item.isSelectable && item is RouteItem && item.route != currentRoute) {
            // Start new navigation
            CradleNavigationLauncher.onRouteSelected(item.route)
        }
        popAllChildFragments()
    }

    fun setSelectedIndex(index: Int) {
        // Out-of-range values are clamped, e.g. with four entries 5 becomes 3 and -1 becomes 0;
        // routeItems must not be empty, since coerceIn throws on an empty range.
        selectedIndex = index.coerceIn(routeItems.indices)
        mapController.selectRoute(selectedIndex)
        adapter.selectIndex(selectedIndex)
    }

    // region FragmentLifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent; the returned root is attached by the fragment framework.
        binding = CradleRouteOverlayBinding.inflate(inflater)
        includedCalculationPopup = binding.routePopup
        binding.lifecycleOwner = viewLifecycleOwner
        // The map controller is bound to the view lifecycle and created anew with each view.
        mapController = CradleRouteMapController(viewLifecycleOwner)
        binding.routeList.adapter = adapter
        // Tapping the popup message closes the overlay.
        includedCalculationPopup.messageText.setOnClickListener { onPopupClick(it) }
        return binding.root
    }

    /**
     * Every listener and observer added in onResume is removed here.
     */
    override fun onPause() {
        MmcInputController.instance.removeListener(mmcKeyListener)
        EventBus.instance.unregister(this)
        CradleTouchController.instance.removeListener(touchListener)
        calculationStatus.removeObserver(calculationStatusObserver)
        routesLiveData.removeObserver(routesObserver)

        // Cancelling stops any calculation when the overlay goes to the background; onResume
        // starts a new one.
        calculator.cancel()
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailabilityObserver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.instance.register(this)
        MmcInputController.instance.addListener(mmcKeyListener)
        CradleTouchController.instance.addListener(touchListener)
        // Observers are tied to the view lifecycle and also removed explicitly in onPause, so each
        // resume adds them once.
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, mmcAvailabilityObserver)
        calculationStatus.observe(viewLifecycleOwner, calculationStatusObserver)
        routesLiveData.observe(viewLifecycleOwner, routesObserver)
        val guidingState = guidingRepository.guidingStateLiveData.value
        val route = guidingRepository.routeLiveData.value
        // Without both a guiding state and a route, no calculation starts and the list stays
        // empty.
        if (guidingState != null && route != null) {
            calculator.startCalculation(route, guidingState, AlternativeRouteMode.TO_DESTINATION, 2)
        }
    }

    override fun onEvent(event: Event) {
        val type = event.type
        // Only map-engine app messages arriving after the engine is initialized rebuild the map;
        // the other registered types fall through unused.
        if (type == EventType.EVENT_TYPE_APP_MESSAGE && AppMessage.isMapEngineMessage(event) && AppInfo.isMapEngineInitialized())
            setupMap()
    }

    override fun getEventTypes(): MutableList<EventType?> {
        // Event types this listener asks EventBus to deliver to onEvent.
        return mutableListOf(EventType.EVENT_TYPE_APP_MESSAGE, EventType.EVENT_TYPE_SP_UPDATED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMap()
    }
    // endregion
}
