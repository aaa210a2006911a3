/*
 * Builds one search object when the geocoder is created and sends every lookup through it as
 * SearchOptions. Answers come back asynchronously through SearchCallback and are passed on to the
 * caller's listener or lambdas. Each found place is turned into the app's address, and into a POI
 * where the place is one, using the place's own coordinate. Every failure is reported as an
 * UNKNOWN error, and results are always delivered with false as the second argument.
 */
package com.torvatec.connride.navigation.tomtom.go.geocoding

import android.content.Context
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.component.Geocoding
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.Search
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.component.geocoding.SearchError
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.torvatec.connride.navigation.tomtom.go.util.asPoi
import com.torvatec.connride.navigation.tomtom.go.util.asPoiAddress
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPoint
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPosition
import com.obsatro.quantity.Distance
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.location.poi.CategoryId
import com.obsatro.sdk.location.poi.StandardCategoryId
import com.obsatro.sdk.search.SearchCallback
import com.obsatro.sdk.search.SearchOptions
import com.obsatro.sdk.search.SearchResponse
import com.obsatro.sdk.search.common.error.SearchFailure
import com.obsatro.sdk.search.model.geometry.CircleGeometry
import tomtomsearch.TomTomSearchFactory

/**
 * Geocoding through the navigation library's search: a position is named by the nearest place
 * found within [REVERSE_RADIUS_METERS]; an address text by the places that match it.
 */
class TomTomGoGeocoder(
    context: Context,
    ndsStore: NdsStore,
    mode: ConnectionMode,
    mapKey: String,
    geocodingOptions: String
) : Geocoding() {

    /** A place found for a position. */
    data class GeocodingResult(val address: Address)

    /**
     * All lookups of this geocoder share this one search. Changing the connection mode, key or
     * options therefore needs a new geocoder.
     */
    private val search = TomTomSearchFactory.create(context, ndsStore, mode, mapKey, geocodingOptions).createSearch()

    fun reverseGeocode(position: GeoPosition, onResults: (List<GeocodingResult>) -> Unit, onError: (SearchError) -> Unit) {
        val point = position.toGeoPoint()
        /**
         * Asks for a single result inside a circle of REVERSE_RADIUS_METERS around the position.
         * This is how the lookup finds the nearest place.
         */
        val options = SearchOptions(position = point, limit = 1, geometry = setOf(CircleGeometry(point, Distance.meters(REVERSE_RADIUS_METERS))))
        search.search(options, object : SearchCallback {
            // Each address is built with the found place's own coordinate, not with the position
            // that was asked about.
            override fun onSuccess(result: SearchResponse) =
                onResults(result.results.map { GeocodingResult(it.place.address.asPoiAddress(it.place.coordinate.toGeoPosition())) })

            // The failure's details are dropped.
            override fun onFailure(failure: SearchFailure) = onError(SearchError.UNKNOWN)
        })
    }

    override fun reverseGeocode(position: GeoPosition, listener: PoiSearchListener) {
        // Adapts the lambda form to the listener. Each result carries only an address and no POI,
        // unlike the results of geocode and searchPoi.
        reverseGeocode(position, { results ->
            listener.onSearchResults(results.map { SearchResult(it.address) }.toMutableList(), false)
        }, { listener.onError(Error.UNKNOWN) })
    }

    override fun geocode(
        position: GeoPosition,
        address: String,
        mode: Search.SearchExecutionMode,
        outsideOfMap: Boolean,
        maxResults: Int,
        listener: PoiSearchListener
    ) {
        // The text query goes with the caller's position. No geometry is set, so no radius limits
        // the results, unlike in searchPoi.
        search.search(SearchOptions(query = address, limit = maxResults, position = position.toGeoPoint()), object : SearchCallback {
            override fun onSuccess(result: SearchResponse) = listener.onSearchResults(
                result.results.map { it.toSearchResult() }.toMutableList(), false
            )

            override fun onFailure(failure: SearchFailure) = listener.onError(Error.UNKNOWN)
        })
    }

    override fun searchPoi(
        position: GeoPosition,
        query: String,
        radius: Int?,
        mode: Search.SearchExecutionMode,
        categoryFilter: String,
        outsideOfMap: Boolean,
        offset: Int,
        maxResults: Int,
        listener: PoiSearchListener
    ) {
        // Example: "category:12, 34,x" loses its prefix and splits into "12", " 34" and "x".
        // Trimming and toIntOrNull keep 12 and 34 and drop "x". An empty filter yields no
        // categories.
        val categories = categoryFilter.removePrefix("category:").split(",").mapNotNull { it.trim().toIntOrNull() }
            .map { CategoryId(StandardCategoryId(it)) }.toSet()
        val point = position.toGeoPoint()
        // A null radius sets no geometry, so the search is not bounded by a circle.
        val geometry = radius?.let { setOf(CircleGeometry(point, Distance.meters(it.toDouble()))) } ?: emptySet()
        // Paging is done here. With offset 20 and maxResults 10, the search asks for 30 results,
        // and onSuccess drops the first 20, leaving up to 10.
        search.search(SearchOptions(query = query, limit = offset + maxResults, position = point, categoryIds = categories, geometry = geometry), object : SearchCallback {
            override fun onSuccess(result: SearchResponse) = listener.onSearchResults(
                result.results.drop(offset).map { it.toSearchResult() }.toMutableList(), false
            )

            override fun onFailure(failure: SearchFailure) = listener.onError(Error.UNKNOWN)
        })
    }

    /** A found place with its address, and as a POI (whose name is the place's title) where it is one. */
    private fun com.obsatro.sdk.search.model.result.SearchResult.toSearchResult(): SearchResult {
        val coordinate = place.coordinate.toGeoPosition()
        // If the place is not a POI, poi is null and the result carries only the address.
        return SearchResult(place.address.asPoiAddress(coordinate), poi?.asPoi(coordinate, place.address))
    }

    companion object {
        /**
         * A radius in meters, used only by reverseGeocode.
         */
        const val REVERSE_RADIUS_METERS = 100.0
    }
}
