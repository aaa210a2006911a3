/*
 * Turns a text query or a map position into a list of Place objects by calling the callback-based
 * Geocoding component and suspending until its listener answers. searchLocations geocodes the
 * search string around the request's center, and searchAt reverse-geocodes a single position. Both
 * pass in a SearchRequestListener, which maps each result to a Place, reuses a stored place when
 * one matches, and resumes the waiting coroutine. Each result callback also carries an enabled
 * flag that becomes the value of isAvailable. searchLocations logs its failures and returns an
 * empty list.
 */
package com.torvatec.connride.domain.search.searcher

import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.Geocoding
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import java.util.logging.Level
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.koin.java.standalone.KoinJavaComponent

class FreeTextSearcher(private val geocoding: Geocoding) : LocationSearcher {

    override val category = SearchCategory.POIS_AND_ADDRESSES

    /**
     * Resolved from Koin once, when the searcher is built.
     */
    private val placeFactory: PlaceFactory = KoinJavaComponent.get(PlaceFactory::class.java)
    /**
     * Starts true and changes only through setEnabled, which the listener calls on every result
     * callback.
     */
    private var enabled = true

    override val isAvailable: Boolean
        get() = enabled

    override suspend fun searchLocations(searchRequest: SearchRequest, maxResults: Int): List<Place> {

        // A request without a searchAt center makes no geocoding call and returns an empty list
        // after a warning.
        return searchRequest.searchAt?.let { searchCenter ->
            try {
                FreeTextSearcherLogger.logger.fine("search $searchRequest with category: $category")
                // Stays suspended until one of the listener's callbacks resumes it; if none is
                // ever called, this call does not return.
                suspendCoroutine { continuation ->
                    geocoding.geocode(
                        searchCenter,
                        searchRequest.searchString,
                        DeveloperSettings.getExecutionMode(),
                        DeveloperSettings.isOutsideOfMapSearchEnabled(),
                        // A limit of zero or less (the default -1) asks for 20.
                        maxResults.takeIf { it > 0 } ?: 20,
                        SearchRequestListener(continuation)
                    )
                }
            } catch (e: Exception) {
                // An exception thrown while starting the search is logged and turned into an empty
                // result.
                FreeTextSearcherLogger.logger.log(Level.SEVERE, "fail to search poi with exception: $e", e)
                emptyList()
            }

        } ?: run {
            FreeTextSearcherLogger.logger.warning("fail to search poi, no search center")
            emptyList()
        }
    }

    /**
     * Shares the listener with searchLocations, so its results get the same stored-place reuse and
     * SEARCH tag, but exceptions from reverseGeocode reach the caller.
     */
    suspend fun searchAt(position: GeoPosition): List<Place> {
        return suspendCoroutine { continuation ->
            geocoding.reverseGeocode(position, SearchRequestListener(continuation))
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Inner, so it can reach the outer placeFactory and setEnabled.
     */
    inner class SearchRequestListener(private val continuation: Continuation<List<Place>>) : PoiSearchListener {

        override fun onSearchResults(searchResults: MutableList<SearchResult>, enabled: Boolean) {
            if (searchResults.isEmpty()) {
                FreeTextSearcherLogger.logger.info("no search results")
            }

            // The callback's own flag shadows the field and decides isAvailable for later
            // searches.
            setEnabled(enabled)

            val resultList = mutableListOf<Place>()
            searchResults.forEach { result ->
                val address: Address = result.getPoi() ?: result.getAddress()
                // Built from the POI when the result has one, else from its plain address.
                var location = placeFactory.fromAddress(address)

                // Prefer an already stored place for the same location
                runBlocking {
                    // Blocks the callback thread for the lookup, since this callback cannot
                    // suspend; a match on coordinate and title replaces the new Place.
                    placeFactory.findPlaceByCoordinateAndTitle(location)?.let { existingLocation ->
                        location = existingLocation
                    }
                }
                // Set after any replacement, so stored places are tagged SEARCH too.
                location.locationSource = AnalyticsContext.LocationSource.SEARCH
                resultList.add(location)
            }
            continuation.resume(resultList)
        }

        /**
         * Resumes with an empty list, so callers see an abort the same way as no results.
         */
        override fun onAborted() {
            FreeTextSearcherLogger.logger.severe("fail to search poi: aborted")
            continuation.resume(emptyList())
        }

        override fun onError(error: Error) {
            FreeTextSearcherLogger.logger.severe("fail to search poi with error: $error")
            continuation.resume(emptyList())
        }
    }
}
