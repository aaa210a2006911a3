/*
 * Runs a charging-station search for a menu and fills the menu with either result rows or a single
 * status line. startSearch records the location type, shows a searching status, and launches a
 * coroutine on the background dispatcher. That coroutine searches around the current position,
 * around the current navigation's destination, or along its route, depending on the type.
 * Each search chooses filtered or default preferences from HudDefaults, calls the injected
 * ChargingStationDataSource, and passes the returned Result to handleSearchResult. From there the
 * stations become result rows that open the place details, or the shared statusItem reports an
 * empty, failed or offline outcome.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import A4.HudDefaults
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.network.NoInternetConnectivityException
import com.torvatec.connride.domain.search.ChargingStationSearchQuery
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.event.events.poi.PoiLocationType
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.network.chargingstationsearch.ChargingStationDataSource
import com.torvatec.connride.network.chargingstationsearch.ChargingStationUtils
import com.torvatec.connride.persistence.settings.DeveloperSettings
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import v4.ChargingStationModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ChargingPoiSearchMenu(
    private val navigationApp: NavigationApp
) : Menu(navigationApp, titleResId = StringResources.chargingStationsTitle), CoroutineScope, KoinComponent {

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
    private val statusItem = NonSelectableMenuItem(textResId = StringResources.searching)

    private val placeDetailsMenu = navigationApp.placeDetailsMenu

    private suspend fun searchAlongRoute(route: Route?, applyFilters: Boolean) {
        // Without a route, the status shows no location and no request is sent.
        if (route == null) {
            showStatusMessage(StringResources.noLocationAvailable)
            return
        }
        // The route is reduced to coordinates by ChargingStationUtils before the along-route
        // request.
        val routeCoordinates = ChargingStationUtils.getRouteCoordinatesForSearch(route)
        val preferences = if (applyFilters) searchSettings.filteredPreferences() else searchSettings.defaultPreferences()
        val searchResult = stationSearch.loadChargingStationsAlongRoute(routeCoordinates, 1000, preferences)
        handleSearchResult(searchResult)
    }

    private suspend fun searchAtCurrentPosition(applyFilters: Boolean) {
        val position = LocationInfo.getCurrentPosition()
        searchAtPosition(position, applyFilters)
    }

    private suspend fun searchAtLastKnownPosition(applyFilters: Boolean) {
        // Uses the destination of the current navigation. If there is none or it has no
        // destination, the no-location status is shown.
        val lastKnownPosition = NavigationInfo.getCurrent()?.destination
        if (lastKnownPosition != null) {
            searchAtPosition(lastKnownPosition, applyFilters)
        } else {
            showStatusMessage(StringResources.noLocationAvailable)
        }
    }

    private suspend fun searchAtPosition(position: GeoPosition, applyFilters: Boolean) {
        val preferences = if (applyFilters) searchSettings.filteredPreferences() else searchSettings.defaultPreferences()
        val searchQuery = ChargingStationSearchQuery(
            query = "",
            position = position,
            maxDistance = if (DeveloperSettings.isRestrictSearchAreaEnabled()) DeveloperSettings.getRestrictSearchRadius().toDouble() else null
        )
        val searchResult = stationSearch.loadChargingStations(searchQuery, preferences)
        handleSearchResult(searchResult)
    }

    /**
     * Both outcomes end in a status line except a non-empty success. Only
     * NoInternetConnectivityException gets its own message; every other failure reads the same as
     * an empty list.
     */
    private fun handleSearchResult(searchResult: Result<List<ChargingStationModel>>) {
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

    private fun showResults(results: List<ChargingStationModel>) {
        val distanceFormatter = DistanceFormatter(navigationApp.context.resources)
        val items = results.map { poi ->
            // The search answers the distance in kilometres.
            val distance = distanceFormatter.formatValueInUnit(TripDistance.factory.ofMeters(poi.distanceInKm * 1000), navigationApp.distanceUnit, 100)
            SubMenuItemModel(
                text = poi.title ?: "-",
                subText = distance,
                selectedListener = {
                    openStationFromItem(poi)
                },
                targetMenu = placeDetailsMenu
            )
        }
        // With clearScreen set, the result rows replace the status item on screen.
        setItems(items, refresh = true)
    }

    private fun openStationFromItem(poi: ChargingStationModel) {
        // On click, the station becomes a place tagged with POI as its location source, which the
        // place details menu offers to navigate to.
        poi.place.apply {
            locationSource = AnalyticsContext.LocationSource.POI
            placeDetailsMenu.setPlace(this)
        }
    }

    private fun showStatusMessage(text: Int) {
        statusItem.textResId = text
        setItems(listOf(statusItem))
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
        job.cancelChildren()
        launch {
            when (type) {
                PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION ->
                    searchAtCurrentPosition(applyFilters)

                PoiLocationType.LOCATION_TYPE_DESTINATION ->
                    searchAtLastKnownPosition(applyFilters)

                PoiLocationType.LOCATION_TYPE_ALONG_ROUTE -> {
                    val route = NavigationInfo.getCurrent()?.route
                    searchAlongRoute(route, applyFilters)
                }
            }
        }
    }
}
