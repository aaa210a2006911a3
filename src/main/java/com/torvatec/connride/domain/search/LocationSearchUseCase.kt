/*
 * Runs a location search for a request and reports matches grouped by category. If the trimmed
 * input matches the coordinate pattern and gives a valid position, only a lookup at that position
 * is done. Otherwise one searcher is made for each supported requested category, all run at once
 * on the background dispatcher, and their lists are merged into a map keyed by each searcher's
 * category. A separate path searches by POI categories through the geocoding service. A chosen
 * place is pushed through a LiveData that callers read via getResults.
 */
package com.torvatec.connride.domain.search

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Event
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.search.searcher.ContactSearcher
import com.torvatec.connride.domain.search.searcher.FavoriteSearcher
import com.torvatec.connride.domain.search.searcher.FreeTextSearcher
import com.torvatec.connride.domain.search.searcher.HistorySearcher
import com.torvatec.connride.domain.search.searcher.LastDestinationsSearcher
import com.torvatec.connride.domain.search.searcher.LocationSearcher
import com.torvatec.connride.domain.search.searcher.PoiCategorySearcher
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2
import com.torvatec.connride.utils.extensions.logFine
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class LocationSearchUseCase(private val appContext: Context) {

    private val results: MutableLiveData<Event<Pair<Place, Boolean>>> = newMutableLiveData()

    /**
     * Returns null when the whole trimmed string does not match or when either group fails to
     * parse as a Double. Range is not checked here; the caller checks isValid.
     */
    private fun extractCoordinateFromInput(input: String): GeoPosition? {
        // groups 1 and 2 of the coordinate pattern hold latitude and longitude
        val splittedInputs = SearchSupport.regex.matchEntire(input.trim())?.groupValues ?: return null

        val lat = splittedInputs[1].toDoubleOrNull()
        val lng = splittedInputs[2].toDoubleOrNull()

        SearchSupport.logger.logFine(null) { "extracted latitude: $lat longitude: $lng" }

        // Both parts must parse. A match where one group is not a number gives null, so the input
        // is searched as ordinary text instead.
        return if (lat == null || lng == null) null else GeoPosition(lat, lng)
    }

    /**
     * When no geocoding service is available the searcher is null, and the result is an empty list
     * rather than an error.
     */
    private suspend fun searchCoordinate(geoPosition: GeoPosition): List<Place> {
        val searcher = NavigationManager.getInstance().geocoding?.let { FreeTextSearcher(it) }
        return withContext(CoroutineDispatchers.background) {
            searcher?.searchAt(geoPosition)
        } ?: emptyList()
    }

    fun getResults(): LiveData<Event<Pair<Place, Boolean>>> {
        return results
    }

    suspend fun searchLocation(searchRequest: SearchRequest) = coroutineScope {
        val searchString = searchRequest.searchString
        SearchSupport.logger.fine("search for $searchRequest in ${searchRequest.searchCategories}")

        val geoPosition = extractCoordinateFromInput(searchString)
        // A position that parses but is not valid falls through, and the string is then searched
        // as text.
        if (geoPosition != null && geoPosition.isValid) {
            return@coroutineScope SearchResult(searchRequest = searchRequest,
                                               results = mapOf(SearchCategory.POIS_AND_ADDRESSES to searchCoordinate(geoPosition)))
        }
        val searchers = mutableListOf<LocationSearcher>()
        // Categories with no case below add no searcher. Repeated categories add repeated
        // searchers.
        searchRequest.searchCategories.forEach { searchCategory ->
            when (searchCategory) {
                SearchCategory.HISTORY -> searchers.add(HistorySearcher())
                SearchCategory.CONTACTS -> searchers.add(ContactSearcher(appContext))
                SearchCategory.FAVORITES -> searchers.add(FavoriteSearcher())
                SearchCategory.LAST_DESTINATIONS -> searchers.add(LastDestinationsSearcher())
                // POI and address search is dropped without notice when geocoding is null.
                SearchCategory.POIS_AND_ADDRESSES -> NavigationManager.getInstance().geocoding?.let { searchers.add(FreeTextSearcher(it)) }
                else -> {}
            }
        }
        // Every search starts at once. awaitAll keeps the searchers' order. If any search throws,
        // the whole coroutineScope fails and the other searches are cancelled.
        val searches = searchers.map {
            async(CoroutineDispatchers.background) {
                it.category to it.searchLocations(searchRequest)
            }
        }.awaitAll()

        // True if at least one searcher reports isAvailable once all searches have finished.
        val hasOnlineResults = searchers.any { it.isAvailable }
        // Keys come from each searcher's category. When two searchers share a category, only the
        // later one's list is kept.
        val searchResults = searches.toMap()

        SearchSupport.logger.fine("onSearchComplete: found ${searchResults.values.flatten().size} results, hasOnlineResults=$hasOnlineResults")

        SearchResult(searchRequest = searchRequest,
                     hasOnlineResults = hasOnlineResults,
                     results = searchResults)
    }

    suspend fun searchLocationByPoiCategory(searchRequest: SearchRequest, poiCategories: Set<SearchCategory2>) = coroutineScope {
        SearchSupport.logger.fine("search for $searchRequest in $poiCategories")

        // A null geocoding service gives an empty list, and hasOnlineResults is false.
        val searcher = NavigationManager.getInstance().geocoding?.let { PoiCategorySearcher(it) }
        val locations = withContext(CoroutineDispatchers.background) {
            searcher?.searchLocations(searchRequest, poiCategories)
        } ?: emptyList()

        SearchSupport.logger.fine("onSearchComplete: found ${locations.size} Entries")

        // The online flag here is the searcher's searching state, read after the search has
        // returned.
        SearchResult(searchRequest = searchRequest,
                     hasOnlineResults = searcher?.searching ?: false,
                     results = mapOf(SearchCategory.POIS_AND_ADDRESSES to locations))
    }

    /**
     * Publishes the chosen place together with whether it came from the initial search, so
     * observers of getResults receive both.
     */
    fun postSelectedPlace(place: Place, isInitialSearch: Boolean) {
        results.setValueSafely(Event(place to isInitialSearch), false)
    }
}
