/*
 * Drives the navigation buttons of the map panel by deriving their visibility and start-button
 * tint from the highlighted place, the current route or start place, and the trial-restriction
 * setting. Click handlers read these LiveData values synchronously at click time and turn them
 * into a route calculation, a new waypoint, a guidance start, or an error. Planning from the
 * current position goes through planRouteWithGeocode, then asynchronously through the
 * reverse-geocode callback into planRouteTo, which calls calculateRoute. All UI feedback goes
 * through the nullable delegate, so while no controller is attached those calls are skipped.
 */
package com.torvatec.connride.ui.map.panel

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNullOnChange
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StringRes
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.navigation.applyRouteSettings
import com.torvatec.connride.domain.navigation.toRouteSettings
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineValues
import com.torvatec.connride.livedata.combineNonNullValues
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.database.addToHistory
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.torvatec.connride.utils.extensions.database.toGeocodedPosition
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NavigationButtonsViewModel(
    val routePlanningUseCase: RoutePlanningUseCase,
    appSettingsRepository: SettingsRepository,
    private val placeHighlightUseCase: PlaceHighlightUseCase,
    private val locationInfoRepository: LocationInfoRepository,
    private val routeSettingsUseCase: RouteSettingsUseCase
) : DelegatingViewModel<MapPanelController>() {

    val routeSettingsLiveData = routeSettingsUseCase.routeTypeStringResId

    /**
     * Guiding counts as accessible exactly when the trial restriction is off.
     */
    private val guidingAccessible: NonNullLiveData<Boolean> =
        appSettingsRepository.observeTrialRestricted().map { !it }

    /**
     * A null progress value maps to false, so the spinner is hidden before any calculation has
     * reported.
     */
    val calculationInProgress = routePlanningUseCase.progressLiveData.mapToNonNullOnChange { it?.isInProgress == true }

    init {
        // Obtain the navigation manager instance
        NavigationManager.getInstance()
    }

    /**
     * True exactly while a place is highlighted on the map.
     */
    private val hasLocationDetails = placeHighlightUseCase.highlightedPlace.mapToNonNullOnChange {
        it != null
    }

    // True while a route or a start place exists
    private val waypointCandidate: NonNullMediatorLiveData<Boolean> = LiveDataFactory.newNonNullMediator(false).apply {
        // Each source also reads the other source's current value, so the flag reflects both
        // inputs whichever one changes; for example, clearing the route while a start place is
        // still set keeps it true.
        addLiveDataSource(routePlanningUseCase.routeLiveData) { setValue(it != null || routePlanningUseCase.placeData.value != null) }
        addLiveDataSource(routePlanningUseCase.placeData) { setValue(it != null || routePlanningUseCase.routeLiveData.value != null) }
    }

    /**
     * Shown only when a place is highlighted and there is neither a route nor a start place yet,
     * meaning planning would begin a new route.
     */
    val startPlanningVisible: NonNullLiveData<Boolean> =
        combineValues(hasLocationDetails, waypointCandidate) { hasDetails: Boolean, candidate: Boolean -> hasDetails && !candidate }

    /**
     * Shown only when a place is highlighted and a route or start place already exists to add it
     * to.
     */
    val addVisible: NonNullLiveData<Boolean> =
        combineValues(waypointCandidate, hasLocationDetails) { canAddWaypointOrRoute: Boolean, waypointDetailsSelected: Boolean ->
            canAddWaypointOrRoute && waypointDetailsSelected
        }

    /**
     * The exact inverse of addVisible, so it is also true when no place is highlighted at all.
     */
    val startGuidingVisible = addVisible.map {
        !it
    }

    /**
     * Disabled only when both are false; for example, restricted guiding with addVisible true
     * still yields the enabled tint.
     */
    val startButtonTint = combineValues(guidingAccessible, addVisible) { guidingAccessible: Boolean, addVisible: Boolean ->
        return@combineValues when {
            !addVisible && !guidingAccessible -> ColorRes.startButtonDisabled
            else -> ColorRes.startButtonEnabled
        }
    }

    /**
     * Changed only through setPendingFlag and exposed read-only through pendingFlagLiveData.
     */
    private val pendingFlag = NonNullMutableLiveData(false)
    val pendingFlagLiveData: NonNullLiveData<Boolean> = pendingFlag

    /**
     * Does not recalculate at once: it only installs a back handler. When that handler runs, the
     * position is added as start to the captured options, and the route is recalculated with the
     * current route type and guidance requested. A null options value installs nothing.
     */
    private fun addCurrentLocationWithHint(options: RouteCalculationOptions?, position: GeoPosition) {
        if (options == null) return
        delegate?.setOnBackHandler {
            viewModelScope.launch {
                val updatedOptions = RoutePlanningUtils.addLocationAsStart(options, position)
                routePlanningUseCase.calculateRoute(
                    updatedOptions,
                    routePlanningUseCase.routeTypeData.value, true
                )
            }
        }
    }

    /**
     * Records history only for a non-null, valid, non-zero position; GlobalScope keeps the write
     * running independently of this view model's lifecycle.
     */
    private fun addPlaceToHistory(place: Place) {
        if (GeoPosition.isNotNullAndValidAndNotZero(place.getGeoPosition())) {
            GlobalScope.launch {
                place.addToHistory()
            }
        }
    }

    /**
     * Without a route nothing happens; when the current position is off the route's options, the
     * user gets the add-current-location hint instead of guidance.
     */
    private fun startNavigationOrHint() {
        val route = routePlanningUseCase.routeLiveData.value ?: return
        val currentPosition = LocationInfo.getCurrentPosition()
        if (RoutePlanningUtils.isOffRoute(route.options, currentPosition)) {
            addCurrentLocationWithHint(route.options, currentPosition)
            return
        }
        startGuidance(route)
    }

    private fun startGuidance(route: Route) {
        // Analytics origin is set before activation so the navigation start is attributed to the
        // app.
        AnalyticsContext.origin = "App"
        NavigationEngine.getInstance().activateNavigation(false, NavigationInfo(route))
    }

    /**
     * Order of checks: no highlighted place does nothing; an along-polyline route shows an error;
     * otherwise the place is stored in history and then appended as a waypoint or, without a
     * route, planned from the start place. With neither a route nor a start place, only the
     * history entry is made.
     */
    fun onAddClicked() {
        val place = placeHighlightUseCase.highlightedPlace.value
        if (place != null) {
            val currentOptions = routePlanningUseCase.optionsData.value
            if (currentOptions?.isAlongPolyline() == true) {
                delegate?.showError(StringResource(StringRes.errorAddAlongPolyline))
            } else {
                addPlaceToHistory(place)
                if (routePlanningUseCase.hasRoute()) {
                    routePlanningUseCase.addWaypoint(place)
                } else {
                    val routeStart = routePlanningUseCase.placeData.value
                    if (routeStart != null) planRouteTo(routeStart.toGeocodedPosition(), place)
                }
            }
        }
    }

    private fun planRouteTo(position: GeoPosition, place: Place, startGuidance: Boolean = false) {
        // Update analytics context
        AnalyticsContext.locationSource = place.locationSource
        // Analytics context is filled before calculateRoute so the calculation's events carry this
        // destination waypoint data.
        AnalyticsContext.waypointEventData = (
            AnalyticsContext.WaypointEventData(
                AnalyticsContext.WaypointEventType.NEW_ROUTE,
                place.locationSource,
                AnalyticsContext.TriggerDevice.APP,
                2,
                AnalyticsMessage.WaypointType.DESTINATION
            )
        )
        val options = RouteCalculationOptions(position, place.toGeocodedPosition())
        // Temporary route settings take precedence over defaults; the unknown track source marks
        // the route as not derived from a track.
        val optionsWithSettings = routeSettingsUseCase.temporaryOrDefaultRouteSettingsLiveData.value.applyRouteSettings(options)
        routePlanningUseCase.calculateRoute(optionsWithSettings, TrackSource.UnknownTrackSource, startGuidance)
    }

    /**
     * Does nothing when no current position is known. Planning happens only inside the geocode
     * callback, and a null address still yields a start point with no formatted address.
     */
    private fun planRouteWithGeocode(place: Place, startGuidance: Boolean = false) {
        locationInfoRepository.positionLiveData.value?.let { currentPosition ->
            GeocodingHelper.reverseGeocode(
                currentPosition,
                object : GeocodingHelper.AddressListener {
                    override fun onAddress(address: Address?) {
                        val startPlace = GeocodedPosition(
                            currentPosition.latitude,
                            currentPosition.longitude,
                            address = address?.formattedAddress
                        )
                        planRouteTo(startPlace, place, startGuidance)
                    }
                })
        }
    }

    fun onCancelButtonClicked() {
        // A finished, non-recalculating route is cancelled and its options are written back as
        // route settings, so the settings match the route being dropped.
        if (routePlanningUseCase.hasRoute() && !routePlanningUseCase.isRecalculating) {
            routePlanningUseCase.cancelCalculation()
            routePlanningUseCase.routeLiveData.value?.options?.let { options ->
                routeSettingsUseCase.setRouteSettings(options.toRouteSettings())
            }
        } else {
            // Without a route, a highlighted place only cancels the calculation; with nothing
            // highlighted, a retry handler is installed that resets planning when triggered.
            if (hasLocationDetails.value) {
                routePlanningUseCase.cancelCalculation()
            } else {
                delegate?.setOnRetryHandler { routePlanningUseCase.reset() }
            }
        }
    }

    /**
     * A restricted trial shows an error. A highlighted place is planned from the current position
     * with guidance starting after calculation; otherwise the existing route is started or the
     * off-route hint is shown.
     */
    fun onStartButtonClicked() {
        when (guidingAccessible.value) {
            false -> delegate?.showError(StringResource(StringRes.errorGuidingNotAccessible))
            true -> {
                when (hasLocationDetails.value) {
                    true -> {
                        val highlightedPlace = placeHighlightUseCase.highlightedPlace.value
                        if (highlightedPlace != null) {
                            addPlaceToHistory(highlightedPlace)
                            planRouteWithGeocode(highlightedPlace, true)
                        }
                    }
                    false -> startNavigationOrHint()
                }
            }
        }
    }

    /**
     * The place goes to history before the user confirms, and a route is planned from the current
     * position only if the delegate reports agreement, without starting guidance.
     */
    fun onPlanButtonClicked() {
        placeHighlightUseCase.highlightedPlace.value?.let { place ->
            addPlaceToHistory(place)
            delegate?.showPlace(place) { agreed ->
                if (agreed) {
                    planRouteWithGeocode(place)
                }
            }
        }
    }

    fun closePanel() {
        delegate?.dismiss()
    }

    fun setPendingFlag(isPending: Boolean) {
        pendingFlag.setValue(isPending)
    }
}
