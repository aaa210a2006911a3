/*
 * Turns the callback-based POI search on Geocoding into a suspend call that returns Places.
 * searchLocations builds a category filter and starts geocoding.searchPoi inside suspendCoroutine.
 * It passes a SearchRequestListener bound to that continuation, and the listener resumes it with
 * converted places, or with an empty list on abort or error. The public searching flag is state
 * shared by both paths, so callers can read the last status reported by the engine or set by a
 * failure.
 */
package com.torvatec.connride.domain.search.searcher

import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.Geocoding
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2
import java.util.logging.Level
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.koin.java.standalone.KoinJavaComponent

class PoiCategorySearcher(
    private val geocoding: Geocoding
) {
    /**
     * Resolved from Koin once, when the searcher is constructed, so a PlaceFactory must already be
     * registered at that point.
     */
    private val placeFactory: PlaceFactory = KoinJavaComponent.get(PlaceFactory::class.java)

    /**
     * Starts true; it is copied from each result callback's own flag and cleared on error, on a
     * missing search center or on an exception.
     */
    var searching = true

    /**
     * Receives the callbacks for one search and resumes its continuation with converted places, or
     * with an empty list on abort or error.
     */
    private inner class SearchRequestListener(
        private val continuation: Continuation<List<Place>>
    ) : PoiSearchListener {

        override fun onSearchResults(
            searchResults: MutableList<SearchResult>,
            searching: Boolean
        ) {
            if (searchResults.isEmpty()) {
                PoiCategorySearcherLogger.logger.info("no search results")
            }

            // The qualified name is needed because the callback parameter of the same name shadows
            // the outer flag.
            this@PoiCategorySearcher.searching = searching

            val results = ArrayList<Place>()
            searchResults.forEach {
                // try to use poi if it is available
                val address = it.getPoi() ?: it.getAddress()

                // Each result first becomes a new Place; if a stored place matches its coordinate
                // and title, the stored one replaces it, so existing data is reused.
                var result = placeFactory.fromAddress(address)
                // runBlocking blocks the thread delivering the callback until each lookup
                // finishes, once per result.
                runBlocking {
                    placeFactory.findPlaceByCoordinateAndTitle(result)?.let { placeFromDb ->
                        result = placeFromDb
                    }
                }
                // This is set on whichever object is kept, including a place read from the
                // database.
                result.locationSource = AnalyticsContext.LocationSource.SEARCH

                results.add(result)
            }
            continuation.resume(results)
        }

        override fun onAborted() {
            PoiCategorySearcherLogger.logger.severe("fail to search poi: aborted")
            continuation.resume(emptyList())
        }

        override fun onError(error: Error) {
            // This is the outer searcher's flag, because this method has no parameter named
            // searching.
            searching = false
            PoiCategorySearcherLogger.logger.severe("fail to search poi with error: $error")
            continuation.resume(emptyList())
        }
    }

    suspend fun searchLocations(
        request: SearchRequest,
        categories: Set<SearchCategory2>,
        maxResults: Int = 20
    ) : List<Place> {

        // Without a search center no engine call is made, and the caller gets an empty list.
        if (request.searchAt == null) {
            searching = false
            PoiCategorySearcherLogger.logger.warning("fail to search poi, no search center")
            return emptyList()
        }

        return try {
            // For categories whose searchIds are a and b, this yields category:a,b.
            val categoryFilter = "category:" + categories.map { it.searchId }.joinToString(",")

            // Exceptions thrown synchronously by searchPoi leave this block and reach the catch
            // below. The requested result count is capped at 20, so maxResults 50 sends 20 and
            // maxResults 5 sends 5.
            suspendCoroutine { continuation ->
                geocoding.searchPoi(
                    request.searchAt,
                    request.searchString,
                    request.searchRadius,
                    DeveloperSettings.getExecutionMode(),
                    categoryFilter,
                    DeveloperSettings.isOutsideOfMapSearchEnabled(),
                    0,
                    minOf(20, maxResults),
                    SearchRequestListener(continuation)
                )
            }
        } catch (e: Exception) {
            // Any exception here gives an empty list instead of propagating to the caller.
            searching = false
            PoiCategorySearcherLogger.logger.log(Level.SEVERE, "fail to search poi with exception: $e", e)
            emptyList()
        }
    }
}
