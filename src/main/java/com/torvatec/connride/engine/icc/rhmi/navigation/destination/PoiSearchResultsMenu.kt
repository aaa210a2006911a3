/*
 * Runs a point-of-interest search for one category and lists the hits with their distance.
 * showCategory resets the stored state, sets the title and shows a loading entry. It then starts a
 * search around the current position, around the navigation destination or along the current
 * route. Results arrive through searchListener and go to showSearchResults, which keeps the list
 * so a units change can redraw the distances. Selecting a hit converts it to a place and hands it
 * to the place details menu.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import WelviTix.Language
import WelviTix.Units

import com.torvatec.connride.StringResources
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
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiCategory
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.settings.DeveloperSettings

/**
 * Shows the POIs of a category found around a position or along the route, depending on the [locationType].
 */
class PoiSearchResultsMenu constructor(private val navigationApp: NavigationApp) :
                Menu(navigationApp) {

    private val loadingItem      = NonSelectableMenuItem(textResId = StringResources.poiLoading)
    private val noResultsItem   = NonSelectableMenuItem(textResId = StringResources.poiNoResults)
    private val errorItem        = NonSelectableMenuItem(textResId = StringResources.poiSearchError)
    private val placeDetailsMenu = navigationApp.placeDetailsMenu

    private var locationType:     PoiLocationType = PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION
    private var selectedCategory: PoiCategory?    = null
    private var searchResults:    List<SearchResult>? = null

    @Synchronized
    fun showCategory(locationType: PoiLocationType, category: PoiCategory, sid: Int) {
        this.locationType     = locationType
        this.selectedCategory = category
        // Cleared so a units change during the new search doesn't redraw the previous category's
        // results.
        this.searchResults    = null

        this.titleResId = sid
        // The category name is passed as a format argument to the string resource chosen by sid.
        this.title      = navigationApp.getString(sid, category.name)

        setItems(listOf(loadingItem), refresh = true)

        // For a location type not listed here, no search starts and the loading entry stays.
        when (this.locationType) {
            PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION -> searchAroundPosition(LocationInfo.getCurrentPosition(), category)
            PoiLocationType.LOCATION_TYPE_DESTINATION      -> searchAroundPosition(NavigationInfo.getCurrent()?.destination, category)
            PoiLocationType.LOCATION_TYPE_ALONG_ROUTE      -> searchAlongRoute(NavigationInfo.getCurrent()?.route, category)
            else -> {}
        }
    }

    override fun onLanguageChanged(language: Language) {
        // Rebuilds the title in the new language from the stored resource and category name;
        // nothing happens before a category has been shown.
        selectedCategory?.let { category -> title = navigationApp.getString(titleResId, category.name) }
        super.onLanguageChanged(language)
    }

    override fun onUnitsChanged(units: Units) {
        super.onUnitsChanged(units)
        // Redraws stored results so their distance texts use the new units; skipped when there are
        // none.
        searchResults?.let { items -> showSearchResults(items) }
    }

    private fun showSearchResults(searchResults: List<SearchResult>, refresh: Boolean = false) {
        if (searchResults.isEmpty()) {
            setItems(listOf(noResultsItem), refresh = true)
            // Clearing here keeps onUnitsChanged from replacing the no-results entry.
            this.searchResults = null
        }
        else {
            this.searchResults = searchResults

            val resources = navigationApp.context.resources
            val units = navigationApp.distanceUnit
            val formatter = DistanceFormatter(resources)

            val items = ArrayList<SubMenuItemModel>(searchResults.size)

            for (searchResult in searchResults) {
                val poi = searchResult.getPoi()

                // Missing POI names show as a dash, and the rank is treated as meters, so a rank
                // of 1500 becomes a 1500 m distance formatted in the app's distance unit.
                items.add(SubMenuItemModel(
                                text = poi?.name ?: "-",
                                subText = formatter.formatValueInUnit(TripDistance.factory.ofMeters(searchResult.getRank()), units, 100),
                                selectedListener = {
                                    searchResult.getPoi()?.let {
                                        // A hit without a POI sets no place; otherwise the place
                                        // is tagged with POI as its source before the details menu
                                        // receives it.
                                        val place = PlaceFactory.getInstance().fromPoi(it)
                                        place.locationSource = AnalyticsContext.LocationSource.POI
                                        placeDetailsMenu.setPlace(place)
                                    }
                                },
                                targetMenu = placeDetailsMenu
                            )
                )
            }

            setItems(items, refresh = true)
        }
    }

    private fun searchAroundPosition(position: GeoPosition?, category: PoiCategory) {
        // Without a position the search is skipped and the no-results entry replaces the loading
        // entry.
        if (position != null) {
            NavigationManager.getInstance().poiSearch?.searchPoi(position, category,
                    DeveloperSettings.getExecutionMode(), DeveloperSettings.isOutsideOfMapSearchEnabled(),
                    20, searchListener)
        }
        else {
            setItems(listOf(noResultsItem), refresh = true)
        }
    }

    private fun searchAlongRoute(route: Route?, category: PoiCategory) {
        if (route != null) {
            val guiding: Guiding? = NavigationManager.getInstance().guiding
            // The route id comes from guidance when present and is passed along with the route
            // length as a whole number.
            val routeId = guiding?.currentRouteId()

            NavigationManager.getInstance().poiSearch?.searchAlongRoute(route, category, routeId,
                    route.length.toLong(), DeveloperSettings.getExecutionMode(),
                    DeveloperSettings.isOutsideOfMapSearchEnabled(), 20, searchListener)
        }
        else {
            // A missing route shows the error entry rather than the no-results entry used for a
            // missing position.
            setItems(listOf(errorItem), refresh = true)
        }
    }

    private val searchListener = object : PoiSearchListener {
        override fun onSearchResults(searchResults: MutableList<SearchResult>, immediate: Boolean) {
            showSearchResults(searchResults)
        }

        // Errors and aborts are both shown as an empty result, which displays the no-results
        // entry.
        override fun onError(error: Error) {
            showSearchResults(emptyList())
        }

        override fun onAborted() {
            showSearchResults(emptyList())
        }
    }
}
