/*
 * Runs a charging-station search for a menu and fills the menu with either result rows or a single
 * status line. startSearch records the location type, shows a searching status, and launches a
 * coroutine on the background dispatcher. That coroutine searches around the tracked position,
 * around PositionHolder's current destination, or along its current route, depending on the type.
 * Each search chooses filtered or default preferences from HudDefaults, calls the injected
 * ChargingStationDataSource, and passes the returned Result to handleSearchResult. From there the
 * stations become clickable ResultItem rows, or the shared statusItem reports an empty, failed or
 * offline outcome.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import A4.HudDefaults
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.network.NoInternetConnectivityException
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchQuery
import com.torvatec.connride.engine.icc.rhmi.item.ResultItem
import com.torvatec.connride.engine.icc.rhmi.item.StatusItem
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.poi.PoiLocationType
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route2
import com.torvatec.connride.network.chargingstationsearch.ChargingStationDataSource
import com.torvatec.connride.network.chargingstationsearch.ChargingStationUtils
import com.torvatec.connride.persistence.settings.DeveloperSettings
import j1.BikeStateHolder
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import p1.PositionHolder
import u3.DistanceFormatter
import v3.Distance2
import v4.ChargingStation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ChargingPoiSearchMenu(
    private val navigationApp: NavigationApp
) : BikeStateHolder(navigationApp, title = StringResources.chargingStationsTitle, showBackButton = true), CoroutineScope, KoinComponent {

    /**
     * The job is added to coroutineContext, so every coroutine started by launch in startSearch
     * becomes its child.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext = AppDispatchers.background() + job

    private val stationSearch by inject<ChargingStationDataSource>()

    private val searchSettings by inject<HudDefaults>()

    /**
     * Written in startSearch and read inside the launched coroutine to choose the kind of search.
     * It starts as current location.
     */
    private var locationType = PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION

    /**
     * The menu shares this one item for every status: searching, no location, no results and no
     * internet. showStatusMessage only swaps its text.
     */
    private val statusItem = StatusItem(text = StringResources.searching)

    private val poiNavigator = navigationApp.poiNavigator()

    private suspend fun searchAlongRoute(route: Route2?, applyFilters: Boolean) {
        // Without a route, the status shows no location and no request is sent.
        if (route == null) {
            showStatusMessage(StringResources.noLocationAvailable)
            return
        }
        // The route is reduced to coordinates by ChargingStationUtils before the along-route
        // request.
        val routeCoordinates = ChargingStationUtils.getRouteCoordinatesForSearch(route)
        val preferences = if (applyFilters) searchSettings.filteredPreferences() else searchSettings.defaultPreferences()
        val searchResult = stationSearch.searchAlongRoute(routeCoordinates, 1000, preferences)
        handleSearchResult(searchResult)
    }

    private suspend fun searchAtCurrentPosition(applyFilters: Boolean) {
        val currentPosition = navigationApp.positionTracker()
        val position = currentPosition.position()
        searchAtPosition(position, applyFilters)
    }

    private suspend fun searchAtLastKnownPosition(applyFilters: Boolean) {
        // Uses the destination of PositionHolder's current value. If either the holder value or
        // its destination is null, the no-location status is shown.
        val lastKnownPosition = PositionHolder.current()?.destination
        if (lastKnownPosition != null) {
            searchAtPosition(lastKnownPosition, applyFilters)
        } else {
            showStatusMessage(StringResources.noLocationAvailable)
        }
    }

    private suspend fun searchAtPosition(position: GeoPosition, applyFilters: Boolean) {
        val preferences = if (applyFilters) searchSettings.filteredPreferences() else searchSettings.defaultPreferences()
        val searchQuery = SearchQuery(
            searchString = "",
            searchCenter = position,
            searchRadius = if (DeveloperSettings.isCustomSearchRadiusEnabled()) DeveloperSettings.customSearchRadius() else null,
            searchCategories = setOf(SearchCategory.CHARGING_STATIONS)
        )
        val searchResult = stationSearch.search(searchQuery, preferences)
        handleSearchResult(searchResult)
    }

    /**
     * Both outcomes end in a status line except a non-empty success. Only
     * NoInternetConnectivityException gets its own message; every other failure reads the same as
     * an empty list.
     */
    private fun handleSearchResult(searchResult: Result<List<ChargingStation>>) {
        searchResult.fold(
            onSuccess = { results ->
                if (results.isNotEmpty()) {
                    showResults(results)
                } else {
                    showStatusMessage(StringResources.noResults)
                }
            },
            onFailure = {
                if (it is NoInternetConnectivityException) {
                    showStatusMessage(StringResources.noInternet)
                } else {
                    showStatusMessage(StringResources.noResults)
                }
            }
        )
    }

    private fun showResults(results: List<ChargingStation>) {
        val distanceFormatter = DistanceFormatter(application().context().resources)
        val items = results.map { poi ->
            val distance = poi.distance()?.let { distanceInMeters ->
                Distance2
                    .fromMeters(distanceInMeters.toDouble())
                    ?.let { distance -> distanceFormatter.format(distance, application().unitSystem(), 100) }
            }
            ResultItem(
                searchResult = poi.name() ?: "-",
                distance = distance,
                spinner = poiNavigator,
                onClick = {
                    openStationFromItem(poi)
                }
            )
        }
        // With clearScreen set, the result rows replace the status item on screen.
        setItems(items, refresh = true)
    }

    private fun openStationFromItem(poi: ChargingStation) {
        // On click, the station becomes a favourite tagged with POI as its location source before
        // poiNavigator navigates to it.
        poi.toFavourite().apply {
            setLocationSource(AnalyticsContext.LocationSource.POI)
            poiNavigator.navigateTo(this)
        }
    }

    private fun showStatusMessage(text: Int) {
        statusItem.setText(text)
        showItems(listOf(statusItem))
        invalidate()
    }

    /**
     * Synchronized covers only the field write, the status update and the launch. The search
     * itself runs later on the background dispatcher, after this method has returned.
     */
    @Synchronized
    fun startSearch(type: PoiLocationType, applyFilters: Boolean) {
        locationType = type
        // The searching status is set before launching, so it is on screen while the request is in
        // flight.
        showStatusMessage(StringResources.searching)
        launch {
            when (locationType) {
                PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION ->
                    searchAtCurrentPosition(applyFilters)

                PoiLocationType.LOCATION_TYPE_DESTINATION ->
                    searchAtLastKnownPosition(applyFilters)

                PoiLocationType.LOCATION_TYPE_ALONG_ROUTE -> {
                    val route = PositionHolder.current()?.route
                    searchAlongRoute(route, applyFilters)
                }
            }
        }
    }
}
