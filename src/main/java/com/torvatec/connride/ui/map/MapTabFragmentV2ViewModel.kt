package com.torvatec.connride.ui.map

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.mapToNonNull
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.feature.dirc.DircLoginStore
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.map.panel.CompactHiddenMode
import com.torvatec.connride.ui.map.panel.CompressedNavigationMode
import com.torvatec.connride.ui.map.panel.ErrorMapPanel
import com.torvatec.connride.ui.map.panel.ExpandedNavigationMode
import com.torvatec.connride.ui.map.panel.HiddenNavigationMode
import com.torvatec.connride.ui.map.panel.PanelMode
import com.torvatec.connride.ui.map.panel.PeekNavigationMode
import com.torvatec.connride.ui.map.panel.PeekNoNavigationMode
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.usecase.execute
import org.koin.java.standalone.KoinJavaComponent.get

/**
 * The map tab's state: which panel shows (guiding, place details, dealers, start location, route
 * details, calculation, error), the search, the map buttons' events and the download button.
 */
class MapTabFragmentV2ViewModel internal constructor(
    routePlanningUseCase: RoutePlanningUseCase,
    val placeHighlightUseCase: PlaceHighlightUseCase,
    locationSearchUseCase: LocationSearchUseCase,
    guidingRepository: GuidingRepository,
    mapSettings: IMapSettings = get(IMapSettings::class.java),
    activeBikeSource: ActiveBikeSource = get(ActiveBikeSource::class.java),
    connectedBikeUseCase: ConnectedBikeUseCase = get(ConnectedBikeUseCase::class.java),
    activeBikeUseCase: ActiveBikeUseCase = get(ActiveBikeUseCase::class.java),
    electricVehicleUseCase: ElectricVehicleUseCase = get(ElectricVehicleUseCase::class.java),
    monaStatusUseCase: MonaStatusUseCase = get(MonaStatusUseCase::class.java)
) : BaseMapFragmentViewModel<MapTabFragmentV2ViewModel.MapNavigationListener>(
    mapSettings, guidingRepository, routePlanningUseCase, activeBikeSource, connectedBikeUseCase,
    activeBikeUseCase, electricVehicleUseCase, monaStatusUseCase
) {

    /** The buttons on the map; [NONE] is the state between two clicks. */
    enum class MapButtonType { NONE, CENTER_ME, CENTER_BIKE, HEAD_NORTH, MONA, REPEAT_SEARCH, CRADLE, DOWNLOAD_MAPS }

    /** What the view model asks of the map tab beside its panels. */
    interface MapNavigationListener {
        fun showConfirmCloseDialog(onConfirm: () -> Unit)
        fun onMissingMaps()
        fun onMapAttached() {}
    }

    val searchViewModel = SearchViewModel(
        locationSearchUseCase,
        get(DircPlaceRepository::class.java),
        placeHighlightUseCase,
        this,
        get(DircLoginStore::class.java),
        get(PlaceDao::class.java),
        get(DistanceUnitSetting::class.java).execute()
    )

    /** The user's own position. */
    val location: LiveData<GeoPosition> get() = get(LocationInfoRepository::class.java).positionLiveData

    private val mutableMapButtonEvents = LiveDataFactory.newNonNullMutableLiveData(MapButtonType.NONE)
    val mapButtonEvents: NonNullLiveData<MapButtonType> get() = mutableMapButtonEvents

    /** The visibility of the download maps button. */
    val zoomLevel: NonNullMutableLiveData<Int> = LiveDataFactory.newNonNullMutableLiveData(View.GONE)

    /** A position whose maps the user asked to download, or [GeoPosition.INVALID]. */
    val startPosition: NonNullMutableLiveData<GeoPosition> = LiveDataFactory.newNonNullMutableLiveData(GeoPosition.INVALID)

    /** The indices of the planned route's waypoints that changed and are to be redrawn. */
    val waypointIndices: MutableLiveData<List<Int>> = LiveDataFactory.newMutableLiveData()

    /** True while the planned route is a saved (stored) track. */
    val hasSavedTrack: NonNullLiveData<Boolean> =
        routePlanningUseCase.routeTypeData.mapToNonNull { it is TrackSource.Saved }

    /** The search bar shows while no guiding runs. */
    val searchBarVisible: NonNullLiveData<Boolean> = guidingActive.mapToNonNull { !it }

    /** Posted when a dealer search needs a logged-in user. */
    val closeEvent: MutableLiveData<Unit> = LiveDataFactory.newMutableLiveData()

    /** A message the tab shows in a dialog. */
    val errorPanel: MutableLiveData<StringResource> = LiveDataFactory.newMutableLiveData()

    /** What the error panel's button does (set by the tab for a failed calculation). */
    var retryHandler: (() -> Unit)? = null

    /** True once the tab was told of the current progress' missing maps. */
    private var missingMapsReported = false

    val mapPanel: LiveData<PanelMode?> = MediatorLiveData<PanelMode?>().apply {
        val update = { setValueIfChanged(this, computePanel()) }
        addSource(guidingActive) { update() }
        addSource(routePlanningUseCase.progressLiveData) {
            missingMapsReported = false
            update()
        }
        addSource(routePlanningUseCase.routeLiveData) { update() }
        addSource(routePlanningUseCase.placeData) { update() }
        addSource(placeHighlightUseCase.highlightedPlace) { update() }
        addSource(selectedLocation) { update() }
    }

    private fun setValueIfChanged(data: MediatorLiveData<PanelMode?>, panel: PanelMode?) {
        if (data.value != panel) data.value = panel
    }

    /**
     * Guiding shows its panel; else a running calculation, a failed one, a planned route, a chosen
     * start place, a highlighted dealer or place, or a selected location, in this order.
     */
    private fun computePanel(): PanelMode? {
        val progress = routePlanningUseCase.progressLiveData.value
        val highlighted = placeHighlightUseCase.highlightedPlace.value
        return when {
            guidingActive.value == true -> PeekNoNavigationMode
            progress.isInProgress -> CompactHiddenMode
            progress.error != null && progress.error != RoutePlanningUseCase.RouteCalculationError.CANCELLED ->
                routeErrorPanel(progress.error)
            routePlanningUseCase.routeLiveData.value != null -> ExpandedNavigationMode
            routePlanningUseCase.placeData.value != null -> HiddenNavigationMode
            highlighted != null && highlighted.locationType == Place.Type.DEALER -> CompressedNavigationMode
            highlighted != null || selectedLocation.value != null -> PeekNavigationMode
            else -> null
        }
    }

    private fun routeErrorPanel(error: RoutePlanningUseCase.RouteCalculationError): PanelMode {
        if (error == RoutePlanningUseCase.RouteCalculationError.MISSING_MAPS && !missingMapsReported) {
            missingMapsReported = true
            delegate?.onMissingMaps()
        }
        val retry = retryHandler
        return ErrorMapPanel(
            StringResource(StringResources.routeCalculationFailedTitle),
            closeHandler = { routePlanningUseCase.reset() },
            buttonText = retry?.let { StringResource(R.string.mapRouteRetry) },
            buttonHandler = retry
        )
    }

    fun onMapButtonClicked(type: MapButtonType) {
        mutableMapButtonEvents.value = type
        mutableMapButtonEvents.value = MapButtonType.NONE
    }

    /** Takes the place as the start of the route to plan. */
    fun selectPlace(place: Place) {
        routePlanningUseCase.setPlace(place)
    }

    /**
     * With a route or start place planned, asks the user before dropping it; then (or without one)
     * the search opens.
     */
    fun openRouteOptionsOrSearch() {
        val openSearch = {
            routePlanningUseCase.reset()
            searchViewModel.sendSearchBarAction(SearchViewModel.SearchBarAction.ACTIVATE)
        }
        if (routePlanningUseCase.hasRoute() || routePlanningUseCase.placeData.value != null) {
            delegate?.showConfirmCloseDialog(openSearch) ?: openSearch()
        } else {
            openSearch()
        }
    }
}
