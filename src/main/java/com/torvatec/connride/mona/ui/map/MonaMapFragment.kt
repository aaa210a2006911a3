package com.torvatec.connride.mona.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.connride.feature.mona.databinding.MonaMapFragmentBinding
import com.torvatec.connride.mona.ui.base.MonaBaseFragment
import com.torvatec.connride.mona.ui.base.WindowSizeViewModel
import com.torvatec.connride.mona.ui.map.MonaMapViewModel.Screen
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.mona.ui.bindings.setAlternative
import com.torvatec.connride.mona.ui.map.alternative.AlternativeRouteMenu
import com.torvatec.connride.mona.ui.map.alternative.SelectAlternativeRouteScreen
import com.torvatec.connride.mona.ui.map.lock.AlternativeRoutesLockScreen
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewMapScreen
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewOptionMenuScreen
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewZoomMapScreen
import com.torvatec.connride.mona.ui.map.regular.RegularMapScreen
import com.torvatec.connride.mona.ui.map.regular.RegularOptionMenuScreen
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.ui.map.regular.RegularZoomMapScreen
import com.torvatec.connride.mona.ui.map.split.SplitMapScreen
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.R
import com.torvatec.connride.ui.map.MapMarkersHelper
import java.util.logging.Logger
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

private val logger = Logger.getLogger("MonaMapFragment")

/**
 * The map screen that [MonaMapActivity] shows on the bike's display: the app's map inside the mona
 * base layout, with the map screen ([AbstractMapMenu]) that [MonaMapViewModel]'s current screen asks
 * for. Written from its callers: the map screens read its [binding] and [mapView]; the bike's keys
 * reach the screen through [MonaBaseFragment]'s key callbacks.
 */
class MonaMapFragment : MonaBaseFragment(), MapFragment.MapLifecycleListener, MonaMapViewModel.ScreenChangeListener {

    object FACTORY {
        fun newInstance() = MonaMapFragment()
    }

    lateinit var binding: MonaMapFragmentBinding
        private set

    /**
     * Kept by this fragment's store, so it is cleared (its observers and guiding listener removed)
     * with the fragment.
     */
    private val viewModel: MonaMapViewModel by viewModel { parametersOf(resources) }

    private val windowSize: WindowSizeViewModel by sharedViewModel()

    private val monaSettings: MonaSettings by inject()

    private val locationInfoRepository: LocationInfoRepository by inject()

    /** How the map menu zooms to the next waypoint, and after how many milliseconds (the developer settings). */
    fun getSkipWaypointZoomMode() = monaSettings.skipWaypointZoomMode

    fun getSkipWaypointZoomDelay() = monaSettings.skipWaypointDelay.toLong()

    /**
     * The map, once it is created; null before and after.
     */
    var mapView: MapFragment? = null
        private set

    /**
     * The map screen of the view model's current screen; null while no map stands.
     */
    private var screen: AbstractMapMenu? = null

    private var favoriteMarkers: List<Marker> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MonaMapFragmentBinding.inflate(inflater, null, false)
        val view = super.inflateContentView(inflater, container, savedInstanceState, binding.root)
        childFragmentManager.beginTransaction().replace(binding.mapHost.id, MapFragment.create(this)).commit()
        viewModel.bind(this, this)
        // The display's width decides between the split and the regular map; 0 is no size yet.
        windowSize.size.observe(this) { size ->
            if (size.width > 0) {
                val autoRotate = viewModel.regularMapViewModel.getCameraMode().value != MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP
                viewModel.onMapWidthChanged(size.width, autoRotate)
            }
        }
        // The map follows the rider's map scheme and traffic settings, as the app's other maps do.
        viewModel.locationInfoHelper.observe(this) { applyMapSettings() }
        viewModel.isTrafficEnabled.observe(this) { applyMapSettings() }
        viewModel.favoriteMapMarkers.observe(this) { showFavorites() }
        viewModel.mapSafeAreaMargins.observe(this) { applyMapSettings() }
        // A route calculation shows in the popup of the current map: the split map's or the regular one's.
        viewModel.routeCalculationTypeMediator.observe(this) { showRouteCalculation() }
        listOf(binding.regularRouteCalculationPopup, binding.splitRouteCalculationPopup).forEach {
            it.setOnCancelClickCallback { viewModel.cancelRouteCalculation() }
        }
        return view
    }

    /**
     * The favourites' markers, with their labels where the developer settings show them; nothing
     * while favourites are off on the map.
     */
    private fun showFavorites() {
        val map = mapView ?: return
        val (places, showLabels) = viewModel.favoriteMapMarkers.value ?: return
        favoriteMarkers.forEach { map.removeMarker(it) }
        favoriteMarkers = MapMarkersHelper.createFavoriteMarkers(map, places, showLabels, markerOffset())
    }

    private fun markerOffset() = resources.getDimensionPixelSize(R.dimen.map_marker_offset)

    private fun applyMapSettings() {
        val map = mapView ?: return
        viewModel.locationInfoHelper.value?.let {
            if (map.mapScheme != it) {
                map.mapScheme = it
                MapMarkersHelper.refreshFavoriteMarkers(map, markerOffset())
            }
        }
        map.isShowTraffic = viewModel.isTrafficEnabled.value
        // The map keeps its content clear of the menus that the current screen shows.
        viewModel.mapSafeAreaMargins.value?.let { map.setPadding(it.left, it.top, it.right, it.bottom) }
    }

    override fun onScreenChanged(oldScreen: Screen?, newScreen: Screen?) {
        logger.fine("onScreenChanged: $oldScreen -> $newScreen")
        showScreen(newScreen)
        showRouteCalculation()
    }

    private fun showRouteCalculation() {
        val state = viewModel.routeCalculationTypeMediator.value
        val split = viewModel.currentScreen.value == Screen.SPLIT
        binding.regularRouteCalculationPopup.setAlternative(state.takeUnless { split })
        binding.splitRouteCalculationPopup.setAlternative(state.takeIf { split })
    }

    private fun showScreen(newScreen: Screen?) {
        val map = mapView ?: return
        screen?.let {
            if (isResumed) it.onPause()
            it.detachMap()
        }
        screen = when (newScreen) {
            Screen.REGULAR -> RegularMapScreen(this, viewModel.regularMapViewModel)
            Screen.REGULAR_ZOOM -> RegularZoomMapScreen(this, viewModel.regularMapViewModel)
            Screen.SPLIT -> SplitMapScreen(this, viewModel.regularMapViewModel)
            Screen.REGULAR_MENU -> RegularOptionMenuScreen(this, viewModel.regularMapViewModel, viewModel.routePreviewViewModel, viewModel.alternativeRouteViewModel)
            Screen.ALTERNATIVE_ROUTES_LOCK -> AlternativeRoutesLockScreen(this, viewModel.regularMapViewModel, viewModel.lockScreenViewModel)
            Screen.ROUTE_PREVIEW_MENU -> RoutePreviewOptionMenuScreen(this, viewModel.routePreviewViewModel, locationInfoRepository)
            Screen.ROUTE_PREVIEW -> RoutePreviewMapScreen(this, viewModel.routePreviewViewModel)
            Screen.ROUTE_PREVIEW_ZOOM -> RoutePreviewZoomMapScreen(this, viewModel.routePreviewViewModel)
            Screen.ALTERNATIVE_ROUTE_MENU -> AlternativeRouteMenu(this, viewModel.alternativeRouteViewModel, viewModel.lockScreenViewModel)
            Screen.SELECT_ALTERNATIVE_ROUTE -> SelectAlternativeRouteScreen(this, viewModel.alternativeRouteViewModel, viewModel.lockScreenViewModel)
            else -> null
        }?.also {
            it.attachMap(map)
            if (isResumed) it.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        screen?.onResume()
    }

    override fun onPause() {
        screen?.onPause()
        super.onPause()
    }

    override fun onMapCreated(mapFragment: MapFragment) {
        logger.fine("onMapCreated")
        mapView = mapFragment
        applyMapSettings()
        showFavorites()
        showScreen(viewModel.currentScreen.value)
    }

    override fun onMapReady(mapFragment: MapFragment) {
        logger.fine("onMapReady")
    }

    override fun onMapDestroyed(mapFragment: MapFragment) {
        showScreen(null)
        mapView = null
    }

    // The keys as the map screens read them: down zooms out and up zooms in (the zoom bar's arrows),
    // left presses the left menu's item, right the right menu's item.

    override fun onDownKey(down: Boolean) {
        screen?.canShowLeftMenuFor(down)
    }

    override fun onDownKeyUp() {
        screen?.canShowLeftMenu()
    }

    override fun onUpKey(down: Boolean) {
        screen?.canShowLockScreenFor(down)
    }

    override fun onUpKeyUp() {
        screen?.canShowLockScreen()
    }

    override fun onLeftKey(down: Boolean) {
        screen?.canShowRightMenuFor(down)
    }

    override fun onLeftKeyUp() {
        screen?.canShowRightMenu()
    }

    // A route calculation's popup takes the right key first: its release cancels the calculation.

    override fun onRightKey(down: Boolean) {
        if (!routeCalculationPopup().consumeFirstInput(down)) screen?.canShowRouteBarFor(down)
    }

    override fun onRightKeyUp() {
        if (!routeCalculationPopup().consumeFirstInput()) screen?.canShowRouteBar()
    }

    private fun routeCalculationPopup() =
        if (viewModel.currentScreen.value == Screen.SPLIT) binding.splitRouteCalculationPopup else binding.regularRouteCalculationPopup
}
