/*
 * Coordinates the Mona map screen through a stack of Screen values whose top is the active screen.
 * Three anonymous sub-viewmodels (regular map, route preview, alternative routes) open and close
 * their screens by calling the outer push, pop, replace and clear methods. Every change of the top
 * screen goes through setActiveScreen, which updates currentScreen, notifies the delegate and sets
 * ICC focus through MySpinICEService. Derived LiveData combine the current screen with the active
 * route, preview mode, large-width flag and destination popup to decide guiding visibility and the
 * map's safe-area margins. Listeners and observers registered in init react to route stops, lost
 * routes and locking, and onCleared removes them again.
 */
package com.torvatec.connride.mona.ui.map

import android.content.res.Resources
import android.graphics.Rect
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import com.torvatec.connride.domain.navigation.alternative.AbstractAlternativeRouteCalculationViewModel
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteMode
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
import com.torvatec.connride.domain.navigation.alternative.RouteCalculationType
import com.torvatec.connride.domain.navigation.skipwaypoint.SkipWaypointUseCaseImpl
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.LiveDataFactory.newMutableLiveData as mutableLiveData
import com.torvatec.connride.livedata.LiveDataFactory.newMutableLiveDataWithValue as mutableLiveDataOf
import com.torvatec.connride.livedata.throttleFirst
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.myspin.MySpinICEService
import com.torvatec.connride.mona.preview.PreviewModeUseCase
import com.torvatec.connride.mona.ui.map.lock.MonaLockScreenViewModel
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewViewModel
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewViewModelImpl
import com.torvatec.connride.mona.ui.map.regular.RegularMapViewModel
import com.torvatec.connride.mona.ui.map.regular.RegularMapViewModelImpl
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.DefaultNavigationListener
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.map.MapMarkersHelper
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.MapSchemeLiveData
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.navigation.letIfActive
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider
import java.util.ArrayDeque
import java.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

/**
 * DelegatingViewModel supplies the delegate that setActiveScreen notifies of each screen change;
 * when it is null, changes are only published through currentScreen.
 */
class MonaMapViewModel(
    resources: Resources,
    routePreviewModeUseCase: PreviewModeUseCase,
    alternativeRouteUseCase: AlternativeRouteUseCase,
    iccSettingsChangedUseCase: IccSettingsChangedUseCase,
    lockStatusUseCase: LockStatusProvider,
    private val guidingRepository: GuidingRepository,
    mapSettings: IMapSettings,
    devSettingsRepository: DeveloperRepository,
    iccRepository: BikeStatusProvider,
    locationRepository: LocationInfoRepository,
    placeRepository: PlaceRepository
) : DelegatingViewModel<MonaMapViewModel.ScreenChangeListener>() {

    /**
     * Resolved from Koin at construction; the alternative-route code reads
     * enableAlternativeRoutesToWaypoint from this instance, while the other developer flags come
     * from the devSettingsRepository parameter.
     */
    private val developerSettings: DeveloperRepository =
        KoinJavaComponent.get(DeveloperRepository::class.java)

    /**
     * Lazy, so MySpinICEService is resolved on the first ICC focus update rather than when the
     * view model is built.
     */
    private val mySpinIceServiceLazy: Lazy<MySpinICEService> =
        KoinJavaComponent.inject(MySpinICEService::class.java)

    val locationInfoHelper = MapSchemeLiveData(mapSettings.observeMapScheme(), locationRepository)

    /**
     * The place list passes through only while the show-favorites setting is true; a null setting
     * counts as false and yields a null list. The label flag is read from devSettingsRepository
     * whenever either source emits, and it is not observed itself.
     */
    val favoriteMapMarkers: LiveData<Pair<List<Place>?, Boolean>> =
        placeRepository.getFilteredPlacesLiveData().combineLatest2(mapSettings.showFavoritesOnMapSettings) { waypoints, isLocationOnMap ->
            Pair(waypoints?.takeIf { isLocationOnMap ?: false }, devSettingsRepository.showLabelsOfFavoriteMapMarkers)
        }

    /**
     * Created here rather than injected: the regular map's skipWaypoint drives it, its calculation
     * state feeds routeCalculationTypeMediator, and cancelRouteCalculation can cancel it.
     */
    val routeWaypointUseCase = SkipWaypointUseCaseImpl()

    /**
     * Starts false and is posted only by onMapWidthChanged, which posts whether the width exceeds
     * 1280. The combinations below read it as their full-screen flag, and the regular map exposes
     * it as showRouteInfo.
     */
    private val isMapLoadingMutable: MutableLiveData<Boolean> = mutableLiveDataOf(false)
    val isMapLoadingLive: LiveData<Boolean> = isMapLoadingMutable

    /**
     * These overrides route the regular map's menu, zoom, lock and alternative-route actions into
     * the outer screen stack. screenStack is read only when the methods run, after construction
     * has finished.
     */
    val regularMapViewModel: RegularMapViewModel = object : RegularMapViewModelImpl(
        mapSettings,
        guidingRepository,
        iccSettingsChangedUseCase,
        lockStatusUseCase,
        iccRepository
    ) {

        override val showRouteInfo: LiveData<Boolean> = this@MonaMapViewModel.isMapLoadingMutable

        override fun skipWaypoint() {
            MonaAnalyticsMessage.sendSkippedWaypoint()
            routeWaypointUseCase.skipWaypoint()
        }

        override fun openAlternativeRoutes() = alternativeRouteViewModel.openMenu()

        override fun onLockRequested() {
            // Acts only while the lock state is true. The origin is MENU when the
            // alternative-route menu is on top; any other top screen counts as REGULAR.
            if (isLocked().value == true) {
                val origin = if (screenStack.peek() == Screen.ALTERNATIVE_ROUTE_MENU) {
                    MonaLockScreenViewModel.Origin.MENU
                } else {
                    MonaLockScreenViewModel.Origin.REGULAR
                }
                lockScreenViewModel.enterLock(origin)
            }
        }

        override fun openMenu() = pushScreen(Screen.REGULAR_MENU)

        override fun closeMenu() = popScreen(Screen.REGULAR_MENU)

        override fun openRoutePreview() = routePreviewViewModel.openMenu()

        override fun openZoom() {
            // Zoom opens only from the plain regular screen, so a menu or SPLIT on top blocks it
            // and no start event is sent.
            if (screenStack.peek() == Screen.REGULAR) {
                MonaAnalyticsMessage.sendZoomStarted(zoomLevel())
                pushScreen(Screen.REGULAR_ZOOM)
            }
        }

        override fun closeZoom() {
            // The end event is sent before popping, and it is sent even when REGULAR_ZOOM is not
            // stacked, because popScreen does nothing in that case.
            MonaAnalyticsMessage.sendZoomEnded(zoomLevel())
            popScreen(Screen.REGULAR_ZOOM)
        }
    }

    /**
     * Mirrors the regular overrides for the preview screens; showPreview and exitPreview also
     * change the stack around the base preview behaviour.
     */
    val routePreviewViewModel: RoutePreviewViewModel = object : RoutePreviewViewModelImpl(
        routePreviewModeUseCase,
        guidingRepository
    ) {

        override fun openMenu() = pushScreen(Screen.ROUTE_PREVIEW_MENU)

        override fun closeMenu() = popScreen(Screen.ROUTE_PREVIEW_MENU)

        override fun openZoom() {
            if (screenStack.peek() == Screen.ROUTE_PREVIEW) {
                MonaAnalyticsMessage.sendZoomStarted(zoomLevel())
                pushScreen(Screen.ROUTE_PREVIEW_ZOOM)
            }
        }

        // Unlike the regular map, the preview pops first and reports the zoom level afterwards.
        override fun closeZoom() {
            popScreen(Screen.ROUTE_PREVIEW_ZOOM)
            MonaAnalyticsMessage.sendZoomEnded(zoomLevel())
        }

        override fun setZoomLevel(zoomLevel: Int) {
            // The old level must be read before super.setZoomLevel stores the new one. For
            // example, level 12 set to 12 sends nothing, while 12 set to 13 sends
            // sendZoomChanged(13).
            val zoomChanged = super.zoomLevel() != zoomLevel
            super.setZoomLevel(zoomLevel)

            if (zoomChanged) {
                MonaAnalyticsMessage.sendZoomChanged(zoomLevel)
            }
        }

        override fun exitPreview(showLockScreen: Boolean) {
            MonaAnalyticsMessage.sendRoutePreviewEnded()
            super.exitPreview(showLockScreen)

            // With the lock screen requested, every stacked screen except REGULAR and SPLIT is
            // removed after the base exit has run.
            if (showLockScreen) {
                closeAllScreens()
            }
        }

        override fun showPreview() {
            // The preview takes the place of whatever screen is on top instead of stacking above
            // it.
            replaceScreen(Screen.ROUTE_PREVIEW)
            super.showPreview()
        }
    }

    /**
     * Route selection, cancellation and close each let the base class act first, then collapse the
     * stack to REGULAR and SPLIT through closeAllScreens.
     */
    val alternativeRouteViewModel: AbstractAlternativeRouteCalculationViewModel = object : AbstractAlternativeRouteCalculationViewModel(alternativeRouteUseCase, iccSettingsChangedUseCase, guidingRepository) {

        // A fresh LiveData that holds no value until onAlternativeRoutesCalculated posts one.
        override val selectedItem: MutableLiveData<Int> = mutableLiveData()

        override fun cancelCalculation() = abortCalculation()

        override fun onRouteSelected(route: Route) {
            super.onRouteSelected(route)
            this@MonaMapViewModel.closeAllScreens()
        }

        override fun onCalculationCancelled() {
            super.onCalculationCancelled()
            this@MonaMapViewModel.closeAllScreens()
        }

        override fun openMenu() {
            // With the developer flag on, the dedicated alternative-route menu is pushed. Without
            // it the regular menu is shown instead, and it is not pushed a second time when it is
            // already on top.
            if (this@MonaMapViewModel.developerSettings.enableAlternativeRoutesToWaypoint) {
                pushScreen(Screen.ALTERNATIVE_ROUTE_MENU)
            } else {
                val topScreen = this@MonaMapViewModel.screenStack.peek()

                if (topScreen != Screen.REGULAR_MENU) {
                    pushScreen(Screen.REGULAR_MENU)
                }
            }
        }

        override fun closeMenu() {
            popScreen(Screen.ALTERNATIVE_ROUTE_MENU)
        }

        override fun close() {
            super.close()
            this@MonaMapViewModel.closeAllScreens()
        }

        override fun onAlternativeRoutesCalculated(route: Route, mode: AlternativeRouteMode, isActive: Boolean) {
            super.onAlternativeRoutesCalculated(route, mode, isActive)
            // Only an active result changes the screen; inactive results are handled by the base
            // class alone.
            if (isActive) {
                pushScreen(Screen.SELECT_ALTERNATIVE_ROUTE)
                // The preselected item is 3 with the waypoint flag on and 2 with it off. postValue
                // delivers it on the main thread after the SELECT_ALTERNATIVE_ROUTE push has
                // already updated currentScreen.
                val selectedRouteChoosedLabel = if (this@MonaMapViewModel.developerSettings.enableAlternativeRoutesToWaypoint) {
                    3
                } else {
                    2
                }
                selectedItem.postValue(selectedRouteChoosedLabel)
                // Any mode other than TO_DESTINATION is reported as a waypoint route.
                val routeType = if (mode == AlternativeRouteMode.TO_DESTINATION) {
                    "Destination"
                } else {
                    "Waypoint"
                }
                MonaAnalyticsMessage.sendAlternativeRouteStarted(routeType)
            }
        }
    }

    /**
     * Receives this outer instance. The lock origins passed to it are chosen from the top of
     * screenStack by the regular map's onLockRequested and by lockStateObserver.
     */
    val lockScreenViewModel = MonaLockScreenViewModel(this)

    /**
     * Source for DEFAULT calculations; cancelRouteCalculation cancels it when the mediator shows
     * neither a Started nor a Progress state.
     */
    private val routeCalculationTypeSource = AlternativeRouteCalculator()

    // Forwards the latest state of any of the three route calculations
    val routeCalculationTypeMediator: LiveData<AlternativeRouteState> =
        MediatorLiveData<AlternativeRouteState>().apply {
            addSource(routeCalculationTypeSource.getCalculationState()) { value = it }
            addSource(alternativeRouteViewModel.calculationState) { value = it }
            addSource(routeWaypointUseCase.calculationState()) { value = it }
        }

    /**
     * We push the new screen into the stack when it should be shown.
     * And remove it when it should be hidden.
     * So the active screen is always the most recent screen on the stack.
     *
     * But as you can have different states of the screen, where one state triggers another state,
     * e.g. you press the "hide" button which leads you back to the normal stack.
     * So we need to keep track of the screen which the viewmodel is on, before pushing a new screen onto it.
     */
    enum class Screen {
        SPLIT,
        REGULAR,
        REGULAR_ZOOM,
        REGULAR_MENU,
        ROUTE_PREVIEW,
        ROUTE_PREVIEW_ZOOM,
        ROUTE_PREVIEW_MENU,
        ALTERNATIVE_ROUTE_MENU,
        SELECT_ALTERNATIVE_ROUTE,
        ALTERNATIVE_ROUTES_LOCK,
    }

    /**
     * newScreen is null when a pop has emptied the stack, because it is taken from peek.
     */
    fun interface ScreenChangeListener {
        fun onScreenChanged(oldScreen: Screen?, newScreen: Screen?)
    }

    /**
     * Public and mutable. showDestinationReachedPopup posts true and later false, and the guiding,
     * next-maneuver and margin combinations read it.
     */
    val destinationReachedPopUpVisible: MutableLiveData<Boolean> = mutableLiveDataOf(false)

    /**
     * ArrayDeque used as a stack: push and pop work at the head, so peek gives the active screen.
     * It starts with REGULAR, which closeAllScreens and clearScreensExcept never remove. Every
     * mutation holds this object's monitor.
     */
    private val screenStack: ArrayDeque<Screen> = ArrayDeque<Screen>().apply {
        push(Screen.REGULAR)
    }

    /**
     * Starts as REGULAR and is written only through setActiveScreen.
     */
    val currentScreen: MutableLiveData<Screen> = mutableLiveDataOf(screenStack.peek())

    /**
     * A new EnumSet is built on each call. null, SPLIT, the alternative-route screens and the lock
     * screen all give false.
     */
    private fun isRegularOrPreviewScreen(screen: Screen?) =
        EnumSet.of(
            Screen.REGULAR,
            Screen.REGULAR_MENU,
            Screen.REGULAR_ZOOM,
            Screen.ROUTE_PREVIEW,
            Screen.ROUTE_PREVIEW_MENU,
            Screen.ROUTE_PREVIEW_ZOOM,
        ).contains(screen)

    val activeRoute: LiveData<Route?> = regularMapViewModel.activeRoute()

    private val previewMode = routePreviewViewModel.previewMode

    /**
     * guidingListener sets this to true when the route stops and to false when the route is
     * updated. A null value counts as not hidden in the combinations below.
     */
    val isGuidingHidden: MutableLiveData<Boolean> = mutableLiveDataOf(false)

    /**
     * True only with an active route, the guiding developer flag on, and a regular, preview or
     * SPLIT screen. The flag is read only when currentScreen or activeRoute emits.
     */
    val showGuidingLayout: LiveData<Boolean> =
        currentScreen.combineLatest2(activeRoute) { screen, route ->
            route != null && (isRegularOrPreviewScreen(screen) || screen == Screen.SPLIT) &&
                devSettingsRepository.showGuidingInformation
        }

    /**
     * The second input is the large-width flag. At width 1300 with guiding shown the result is
     * true; at width 1000 it is false whatever the other two inputs hold.
     */
    val showFullscreenGuidingLayout: LiveData<Boolean> =
        showGuidingLayout.combineLatest3(isMapLoadingLive, destinationReachedPopUpVisible) { showGuiding, isFullScreen, isDestinationReachedVisible ->
            isFullScreen == true && (showGuiding == true || isDestinationReachedVisible == true)
        }.distinctUntilChanged()

    /**
     * Differs from showGuidingLayout in two ways: SPLIT counts only with
     * isRouteInfoInSplitEnabled, and a hidden guiding state turns the result off.
     */
    val showRouteInfo: LiveData<Boolean> =
        currentScreen.combineLatest3(activeRoute, isGuidingHidden) { screen, route, isGuidingHidden ->
            route != null && (
                    isRegularOrPreviewScreen(screen) ||
                            (screen == Screen.SPLIT && devSettingsRepository.isRouteInfoInSplitEnabled)
                    ) &&
                    isGuidingHidden != true &&
                    devSettingsRepository.showGuidingInformation
        }

    init {
        // Whether the maneuver after the next one may be shown
        regularMapViewModel.guidingInfo().combineLatest3(isGuidingHidden, destinationReachedPopUpVisible) { guidingInfo, isGuidingHidden, isDestinationReachedVisible ->
            guidingInfo?.nextManeuver != null &&
                guidingInfo.maneuver?.action != Maneuver.Action.DEPART &&
                isGuidingHidden != true &&
                isDestinationReachedVisible != true
        }
    }

    /**
     * Supplies the Rect variants that mapSafeAreaMargins chooses from.
     */
    private val mapMarginsProvider = MapOverlayLayoutRects(resources)

    val mapSafeAreaMargins: LiveData<Rect> =
        currentScreen.combineLatest5(
            activeRoute,
            previewMode,
            isMapLoadingLive,
            destinationReachedPopUpVisible,
        ) { activeScreen, activeRoute, previewMode, isFullScreen, isDestinationReachedVisible ->
            LOGGER.logFine(null) {
                "mapSafeAreaMargins: activeScreen=$activeScreen, activeRoute=$activeRoute, " +
                    "previewMode=$previewMode, isFullScreen=$isFullScreen, " +
                    "isDestinationReachedVisible=$isDestinationReachedVisible"
            }
            // Within each screen the branches are tested in order and the first matching condition
            // wins.
            when (activeScreen) {
                // An active route or a visible destination popup switches SPLIT to the alternate
                // narrow rect.
                Screen.SPLIT -> when {
                    activeRoute == null && isDestinationReachedVisible != true ->
                        mapMarginsProvider.narrowRect
                    else ->
                        mapMarginsProvider.narrowRectAlt
                }
                Screen.SELECT_ALTERNATIVE_ROUTE,
                Screen.ALTERNATIVE_ROUTES_LOCK ->
                    mapMarginsProvider.minimalRectAlt
                // Preview mode outranks the route here. ENTIRE_ROUTE gives minimalRect and any
                // other non-null mode gives pulledDownRect, even with no active route; only when
                // there is no mode do the route and width decide.
                Screen.ROUTE_PREVIEW_MENU -> when {
                    previewMode == RoutePreviewViewModel.PreviewMode.ENTIRE_ROUTE ->
                        mapMarginsProvider.minimalRect
                    previewMode != null ->
                        mapMarginsProvider.pulledDownRect
                    activeRoute == null ->
                        mapMarginsProvider.narrowRectIgnoringPadding
                    isFullScreen == true ->
                        mapMarginsProvider.largeRect
                    else ->
                        mapMarginsProvider.regularRect
                }
                Screen.ROUTE_PREVIEW,
                Screen.ROUTE_PREVIEW_ZOOM ->
                    mapMarginsProvider.minimalRectIgnoringPadding
                // Only NEXT_WAYPOINT is checked here, and the large width is tested before the
                // missing route, so a wide screen with no route gets largeRect.
                Screen.REGULAR_MENU -> when {
                    previewMode == RoutePreviewViewModel.PreviewMode.NEXT_WAYPOINT ->
                        mapMarginsProvider.pulledDownRect
                    isFullScreen == true ->
                        mapMarginsProvider.largeRect
                    activeRoute == null ->
                        mapMarginsProvider.narrowRectIgnoringPadding
                    else ->
                        mapMarginsProvider.regularRect
                }
                else -> when {
                    (activeRoute == null && isDestinationReachedVisible != true) ||
                        !devSettingsRepository.showGuidingInformation ->
                        mapMarginsProvider.narrowRectIgnoringPadding
                    // Reached by REGULAR, REGULAR_ZOOM and ALTERNATIVE_ROUTE_MENU once a route or
                    // popup exists and guiding is shown. For example, REGULAR with a route at
                    // width 1300 gives largeRect, and at width 1000 it gives regularRect.
                    isFullScreen == true ->
                        mapMarginsProvider.largeRect
                    else ->
                        mapMarginsProvider.regularRect
                }
            }
        }.distinctUntilChanged()

    val isTrafficEnabled: NonNullLiveData<Boolean> = mapSettings.trafficEnabledState

    private val elapsedTimeSource: MutableLiveData<Long> = mutableLiveData()
    /**
     * The source is fed with postValue, so updateElapsedTime can be called from any thread;
     * consumers read the throttled elapsedTime.
     */
    val elapsedTime: LiveData<Long> = elapsedTimeSource.throttleFirst(100L)

    private val distanceSource: MutableLiveData<Double> = mutableLiveData()
    val distance: LiveData<Double> = distanceSource.throttleFirst(100L)

    val unitType: LiveData<UnitType?> = regularMapViewModel.unitType()

    val mapMarkers: LiveData<List<Int>?> = MapMarkersHelper.observeCurrentPassedWaypointIndices(guidingRepository)

    val isSimulatedNavigation: NonNullLiveData<Boolean> = DeveloperSettings.observeIsSimulatedNavigation()

    /**
     * Registered with guiding in init and removed in onCleared. onDestinationReached does not call
     * the base method, unlike the other two overrides.
     */
    private val guidingListener: DefaultNavigationListener = object : DefaultNavigationListener() {

        override fun onRouteStopped() {
            super.onRouteStopped()
            isGuidingHidden.postValue(true)
        }

        override fun onDestinationReached() {
            showDestinationReachedPopup()
        }

        override fun onRouteUpdated(route: Route, recalculated: Boolean, waypointIndex: Int) {
            super.onRouteUpdated(route, recalculated, waypointIndex)
            isGuidingHidden.postValue(false)
        }
    }

    /**
     * Reacts only when the route becomes null. Preview screens are left with the lock-screen flag,
     * which also clears the stack. Alternative-route screens are closed, which clears it as well.
     * Any other top screen is left unchanged.
     */
    private val activeRouteObserver = Observer<Route?> { route ->
        if (route == null) {
            when (screenStack.peek()) {
                Screen.ROUTE_PREVIEW_ZOOM,
                Screen.ROUTE_PREVIEW,
                Screen.ROUTE_PREVIEW_MENU ->
                    routePreviewViewModel.exitPreview(true)
                Screen.ALTERNATIVE_ROUTE_MENU,
                Screen.SELECT_ALTERNATIVE_ROUTE ->
                    alternativeRouteViewModel.close()
                else -> {
                }
            }
        }
    }

    /**
     * On locking, only the two alternative-route screens trigger the lock screen, each with its
     * own origin. Locking on any other screen, and unlocking, do nothing here.
     */
    private val lockStateObserver = Observer<Boolean?> { locked ->
        if (locked == true) {
            when (screenStack.peek()) {
                Screen.ALTERNATIVE_ROUTE_MENU ->
                    lockScreenViewModel.enterLock(MonaLockScreenViewModel.Origin.MENU)
                Screen.SELECT_ALTERNATIVE_ROUTE ->
                    lockScreenViewModel.enterLock(MonaLockScreenViewModel.Origin.ALTERNATIVE_ROUTE)
                else -> {
                }
            }
        }
    }

    /**
     * Must stay below screenStack: observeForever can call an observer at once when a value is
     * already set, and both observers peek at screenStack.
     */
    init {
        NavigationManager.getInstance().letIfActive {
            it.guiding?.addListener(guidingListener)
        }
        regularMapViewModel.activeRoute().observeForever(activeRouteObserver)
        regularMapViewModel.isLocked().observeForever(lockStateObserver)
    }

    /**
     * Acts only on a real change, in this order: publish currentScreen with setValue (main thread
     * only), notify the delegate, then set ICC focus for the new screen. Pushing the screen
     * already on top therefore notifies nobody.
     */
    private fun setActiveScreen(newScreen: Screen?) {
        val oldScreen = currentScreen.value

        if (newScreen != oldScreen) {
            currentScreen.value = newScreen
            delegate?.onScreenChanged(oldScreen, newScreen)
            updateIccActivity(newScreen)
        }
    }

    /**
     * Both show and hide go through postValue, so this may run on any thread. The hide runs from
     * a background coroutine after 5000 ms. Each call starts its own timer, so an earlier timer can hide a
     * later popup.
     */
    private fun showDestinationReachedPopup() {
        destinationReachedPopUpVisible.postValue(true)

        CoroutineScope(CoroutineDispatchers.background()).launch {
            delay(5000L)
            destinationReachedPopUpVisible.postValue(false)
        }
    }

    /**
     * Small wins over large; a width that is neither is reported as Medium.
     */
    private fun reportMapSize(isSmall: Boolean, isLarge: Boolean, autoRotate: Boolean) {
        val horizontal = when {
            isSmall -> "Small"
            isLarge -> "Large"
            else -> "Medium"
        }
        MonaAnalyticsMessage.sendMapScreenState(horizontal, autoRotate)
    }

    private fun mySpinIceService(): MySpinICEService = mySpinIceServiceLazy.value

    fun updateElapsedTime(elapsedTime: Long) {
        elapsedTimeSource.postValue(elapsedTime)
    }

    // Cancels the route calculation whose state is currently shown
    fun cancelRouteCalculation() {
        // The mediator holds whichever calculation emitted last. A null value, or any state other
        // than Started or Progress, falls back to DEFAULT and cancels
        // routeCalculationTypeSource.
        val type = when (val state = routeCalculationTypeMediator.value) {
            is AlternativeRouteState.Started -> state.calculationType
            is AlternativeRouteState.Progress -> state.calculationType
            else -> RouteCalculationType.DEFAULT
        }
        when (type) {
            RouteCalculationType.DEFAULT -> routeCalculationTypeSource.cancelCalculation()
            RouteCalculationType.ALTERNATIVE_ROUTE -> alternativeRouteViewModel.cancelCalculation()
            RouteCalculationType.SKIP_WAYPOINT -> routeWaypointUseCase.cancelCalculation()
            else -> {
            }
        }
    }

    /**
     * Shows the split screen for small map widths and hides it otherwise.
     */
    fun onMapWidthChanged(width: Int, autoRotate: Boolean) {
        // Bounds: up to 640 counts as small, 1281 and above as large, and 641 to 1280 as medium.
        val isSmallWidth = width <= 640
        val isLargeWidth = width > 1280

        isMapLoadingMutable.postValue(isLargeWidth)

        // A small width pushes SPLIT unless SPLIT is already on top, so a second SPLIT is pushed
        // when it sits under a menu. A non-small width pops SPLIT together with every screen above
        // it. The size is reported on every call.
        if (isSmallWidth) {
            if (screenStack.peek() != Screen.SPLIT) {
                pushScreen(Screen.SPLIT)
                reportMapSize(isSmallWidth, isLargeWidth, autoRotate)
                return
            }
        }
        if (!isSmallWidth) {
            popScreen(Screen.SPLIT)
        }
        reportMapSize(isSmallWidth, isLargeWidth, autoRotate)
    }

    /**
     * Pops down to and including the first occurrence of the given screen. For example,
     * [REGULAR_ZOOM, REGULAR_MENU, REGULAR] popped at REGULAR_MENU leaves [REGULAR]. If the screen
     * is absent, nothing changes and no listener is called.
     */
    fun popScreen(popScreen: Screen) {
        synchronized(screenStack) {
            if (screenStack.contains(popScreen)) {
                while (screenStack.pop() != popScreen) {
                    // NOP
                }
                setActiveScreen(screenStack.peek())
            }
        }
    }

    // Will close all opened screens and leave the main map-screen active
    fun closeAllScreens() {
        // Keeps REGULAR and SPLIT in their stack order and removes all other screens. For example,
        // [REGULAR_MENU, SPLIT, REGULAR] becomes [SPLIT, REGULAR], with SPLIT active.
        synchronized(screenStack) {
            val it = screenStack.iterator()

            while (it.hasNext()) {
                val screen = it.next()

                if (screen != Screen.REGULAR &&
                    screen != Screen.SPLIT
                ) {
                    it.remove()
                }
            }
            setActiveScreen(screenStack.peek())
        }
    }

    /**
     * Works like closeAllScreens, except that every copy of target survives too; target becomes
     * active only if it ends up on top.
     */
    fun clearScreensExcept(target: Screen) {
        synchronized(screenStack) {
            val it = screenStack.iterator()

            while (it.hasNext()) {
                val screen = it.next()

                if (screen != target &&
                    screen != Screen.REGULAR &&
                    screen != Screen.SPLIT
                ) {
                    it.remove()
                }
            }
            setActiveScreen(screenStack.peek())
        }
    }

    /**
     * There is no duplicate check, so the same screen can be stacked several times.
     */
    fun pushScreen(newScreen: Screen) {
        synchronized(screenStack) {
            screenStack.push(newScreen)
            setActiveScreen(screenStack.peek())
        }
    }

    // Pushes the new screen and removes the one that was on top before
    fun replaceScreen(newScreen: Screen) {
        // The previous top is removed after the new screen is active, so the active screen never
        // passes back through it. For example, [ROUTE_PREVIEW_MENU, REGULAR] becomes
        // [ROUTE_PREVIEW, REGULAR]. If both screens are the same, removeFirstOccurrence takes the
        // just-pushed copy and the stack is unchanged.
        synchronized(screenStack) {
            val previousScreen = screenStack.peek()
            screenStack.push(newScreen)
            setActiveScreen(screenStack.peek())
            screenStack.removeFirstOccurrence(previousScreen)
        }
    }

    /**
     * The default argument reads the top of the stack at call time; setActiveScreen passes the new
     * screen explicitly.
     */
    fun updateIccActivity(screen: Screen? = screenStack.peek()) {
        // Only send activity changes to ICC if a screen other than REGULAR or SPLIT is active
        val sendActivityChanges = screen != null &&
            screen != Screen.REGULAR &&
            screen != Screen.SPLIT

        mySpinIceService().setMmcFocus(sendActivityChanges)
    }

    /**
     * Undoes every registration made in init. Observers added with observeForever are not removed
     * by the lifecycle, so each one must be removed here.
     */
    override fun onCleared() {
        NavigationManager.getInstance().guiding?.removeListener(guidingListener)
        regularMapViewModel.activeRoute().removeObserver(activeRouteObserver)
        regularMapViewModel.isLocked().removeObserver(lockStateObserver)
        regularMapViewModel.dispose()
        routePreviewViewModel.dispose()
        alternativeRouteViewModel.onCleared()
    }

    /**
     * Clears ICC focus whatever screen is on top; the next real screen change in setActiveScreen
     * sets it again.
     */
    fun disableIccActivity() {
        mySpinIceService().setMmcFocus(false)
    }

    /**
     * Uses postValue, so this can be called off the main thread; consumers read the throttled
     * distance.
     */
    fun updateDistance(distance: Double) {
        distanceSource.postValue(distance)
    }

    /**
     * Closes through the alternative-route view model, whose close override also collapses the
     * stack through closeAllScreens.
     */
    fun closeAlternativeRoutes() {
        alternativeRouteViewModel.close()
    }
}
