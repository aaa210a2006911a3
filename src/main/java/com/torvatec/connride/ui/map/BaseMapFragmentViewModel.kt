package com.torvatec.connride.ui.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.utils.GeocodingHelper
import org.koin.java.standalone.KoinJavaComponent

abstract class BaseMapFragmentViewModel<DelegateType> internal constructor(
    mapSettings: IMapSettings,
    private val guidingRepository: GuidingRepository,
    val routePlanningUseCase: RoutePlanningUseCase,
    activeBikeChangedUseCase: ActiveBikeSource,
    connectedBikeUseCase: ConnectedBikeUseCase,
    activeBikeUseCase: ActiveBikeUseCase,
    electricVehicleUseCase: ElectricVehicleUseCase,
    monaStatusUseCase: MonaStatusUseCase
) : DelegatingViewModel<DelegateType>() {
    /** Contains if a recalculation of the route was requested. */
    var routeRequested = false

    /** Contains the loading state of this view model. */
    private val loadingFlag = LiveDataFactory.newMutableLiveDataWithValue(false)
    val loading = loadingFlag as LiveData<Boolean>

    /** Contains if there is an active guiding on a tour. */
    val guidingActive = guidingRepository.isGuidingActiveLiveData

    /** Contains an active guiding route if there is one. */
    val guidingRoute = guidingRepository.routeLiveData

    /** Contains the route which was planned. */
    val plannedRoute = routePlanningUseCase.routeLiveData

    /** Contains the guiding route if present, otherwise the planned route.  */
    val displayedRoute: LiveData<Route?> = MediatorLiveData<Route?>().apply {
        // A non-null guiding route takes precedence over the planned route. postValue delivers
        // later on the main thread, and distinctUntilChanged drops repeated routes.
        addSource(guidingRoute) {
            postValue(it ?: plannedRoute.value)
        }
        addSource(plannedRoute) {
            postValue(guidingRoute.value ?: it)
        }
    }.distinctUntilChanged()

    /** Contains the waypoint which is currently selected by the user. Reset when the planned route changes. */
    val waypointSelection = LiveDataFactory.newMediatorLiveData<WaypointSelection?>().apply {
        addSource(plannedRoute) {
            // Runs on every planned-route emission, including the first one after the source is
            // attached, so any selection is cleared.
            setValueSafely(null)
        }
    }

    /** Contains the current selected geoposition for viewing. Reset to null when guiding becomes active. */
    val selectedLocation = LiveDataFactory.newMediatorLiveData<GeoPosition?>().apply {
        addSource(guidingActive) {
            // Only a change to true clears the location. Ending guiding leaves it as it is.
            if (it == true) postValue(null)
        }
    }

    /**
     * Contains the current center of the map view or [GeoPosition.INVALID], if not set.
     * How the map view changes depends on [mapCenterScale].
     */
    val mapCenter = LiveDataFactory.newNonNullMutableLiveData(GeoPosition.INVALID)

    /**
     * Contains to which scale the map view should change when the center is set.
     */
    val mapCenterScale = LiveDataFactory.newNonNullMutableLiveData(MapFragment.CenterScale.NO_CHANGE)

    /** Gets the progress distance from a tour which is already done. */
    val progressDistance = LiveDataFactory.newMutableLiveDataWithValue(0.0)

    /** Contains the current active bike. */
    val activeBike = activeBikeChangedUseCase.execute()

    /** Indicates whether the active bike/cradle is connected.  */
    val bikeConnected = LiveDataFactory.newMediatorLiveData<Boolean?>().apply {
        addSource(connectedBikeUseCase.execute()) {
            // Any non-null connected bike counts as connected.
            setValueSafely(it != null)
        }
    }

    /** Contains last known position of active bike (if available).  */
    val bikePosition = LiveDataFactory.newMediatorLiveData<GeoPosition?>().apply {
        addSource(activeBikeUseCase.observeActiveBike()) {
            setValueSafely(it?.lastConnectedPosition)
        }
    }

    /** Indicates the distance from the map center to the bike position while the bike is not connected.  */
    val distanceToBike = LiveDataFactory.newMediatorLiveData<Double?>().apply {
        // A distance is given only while bikeConnected is exactly false. A null, still-unknown
        // state yields null, as do an INVALID or missing map center and a missing bike position.
        val updateDistance = {
            val distance = if (bikeConnected.value == false) {
                val position = mapCenter.value
                val bikePos = bikePosition.value
                if (position != null && position != GeoPosition.INVALID && bikePos != null) {
                    position.distanceTo(bikePos)
                } else null
            } else null
            setValueSafely(distance)
        }
        // Recomputed whenever any of the three inputs changes.
        addSource(bikeConnected) { updateDistance() }
        addSource(bikePosition) { updateDistance() }
        addSource(mapCenter) { updateDistance() }
    }

    /** The map settings which are relevant for this view. */
    val mapSettingEnabled = mapSettings.mapSettingEnabled

    /** Contains the charging state of the vehicle battery. */
    private val batteryChargingState = electricVehicleUseCase.batteryChargingState
    private val monaActive = monaStatusUseCase.getMonaAvailable()

    /**
     * A null charging state counts as not charging, but monaActive must be exactly true.
     */
    val isMonaButtonVisible = combineLatest2(batteryChargingState, monaActive) { batteryChargingState, monaActive ->
            monaActive == true && batteryChargingState != ElectricVehicleUseCase.BatteryChargingState.CHARGING
    }
    /**
     * The feature flag is read once at construction. Later flag changes don't switch the source.
     */
    val cradleActive =
        if (Features.isFeatureEnabled(FeatureId.CRADLE)) CradleFacade.instance.connectionState else MutableLiveData(false)

    /** An optional implementation to update on marker selection. */
    open fun onMarkerSelected(marker: Marker?) {}

    /** Trigger a recalculation of the current route by calculating a route from the current [LocationInfo]. */
    fun recalculateRoute() {
        // Recalculation needs an active guiding route with options. Otherwise it does nothing.
        val oldRoute = guidingRepository.routeLiveData.value ?: return
        val oldOptions = oldRoute.options ?: return

        // fetch current position
        val position = LocationInfo.getCurrentPosition()

        // reverse geocode the location to get a formatted address
        GeocodingHelper.reverseGeocode(geoPosition = position, GeocodingHelper.AddressListener { address ->
            // build route options for a new calculation
            val newOptions = RouteCalculationOptions.RouteCalculationOptionsBuilder(oldOptions).let {
                // The start becomes the current position, the waypoints come from the remaining
                // ones, and all other options are copied from the old route.
                it.setStart(GeocodedPosition(
                    latitude = position.latitude,
                    longitude = position.longitude,
                    address = address?.formattedAddress
                ))
                it.setWaypoints(RoutePlanningUtils.getRemainingWaypoints())
                it.build()
            }

            // re-route
            NavigationEngine.getInstance().stopNavigation()
            routePlanningUseCase.calculateRoute(newOptions, TrackSource.UnknownTrackSource)

            // Set only inside the geocoding callback, so it stays false until that callback runs.
            // A null address still leads here, with a null formatted address.
            routeRequested = true
        })
    }

    /** Selects a waypoint and toggles it. Ignored while guiding is active. */
    fun toggleWaypointSelection(selection: WaypointSelection?) {
        // An unknown (null) guiding state is treated like active guiding, and the selection is
        // left unchanged.
        if (guidingActive.value ?: return) return
        // Selecting the current selection again clears it.
        if (waypointSelection.value == selection) {
            waypointSelection.setValueSafely(null)
        } else {
            waypointSelection.setValueSafely(selection)
        }
    }

    /**
     * Sets [mapCenter] and optionally [mapCenterScale].
     */
    fun setCenter(mapCenter: GeoPosition,
                  mapCenterScale: MapFragment.CenterScale = MapFragment.CenterScale.NO_CHANGE) {
        // Both values are posted asynchronously, so reading them right after this call may still
        // return the old values.
        this.mapCenter.postValue(mapCenter)
        this.mapCenterScale.postValue(mapCenterScale)
    }

    /** Whether the map follows the current position; a dealer search turns it off. */
    val followMode = LiveDataFactory.newNonNullMutableLiveData(true)
    fun setFollowMode(enabled: Boolean) { followMode.value = enabled }

    /** The map's centre after each move or zoom ([BaseMapFragment] posts it). */
    val visibleCenter: MutableLiveData<GeoPosition> = LiveDataFactory.newMutableLiveData()

    /**
     * Where the search searches: the map's centre ([visibleCenter]); until the map reports one,
     * the user's current (map-matched) position.
     */
    val currentPosition: LiveData<GeoPosition>
        get() = visibleCenter.takeIf { it.value != null } ?: KoinJavaComponent.get(LocationInfoRepository::class.java).positionLiveData

    /** Centers the map on the position ([setCenter]). */
    fun centerOnPosition(position: GeoPosition, centerScale: MapFragment.CenterScale = MapFragment.CenterScale.NO_CHANGE) =
        setCenter(position, centerScale)

    /** Updates the loading state of this view model. */
    fun setLoading(loading: Boolean) {
        // LiveData.setValue must be called on the main thread.
        loadingFlag.value = loading
    }

    /** Selects the given location and centers the map on it. */
    open fun updateLocation(location: GeoPosition) {
        selectedLocation.setValueSafely(location)
        setCenter(location)
    }
}
