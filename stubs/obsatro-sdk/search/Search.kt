// Stand-in for the navigation SDK's search (com.obsatro.sdk.search), whose online and onboard
// search services can't be had. It answers from the places it holds (OfflinePlaces): by name or
// address text, by category, within a circle, near a position or along a line of positions,
// nearest first (or by detour along a line).
package com.obsatro.sdk.search

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.Cancellable
import com.obsatro.sdk.location.Address
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.location.poi.CategoryId
import com.obsatro.sdk.location.poi.Poi
import com.obsatro.sdk.location.poi.PoiCategory
import com.obsatro.sdk.location.poi.StandardCategoryId
import com.obsatro.sdk.search.common.error.SearchFailure
import com.obsatro.sdk.search.model.SearchResultType
import com.obsatro.sdk.search.model.geometry.CircleGeometry
import com.obsatro.sdk.search.model.result.Detour
import com.obsatro.sdk.search.model.result.SearchResult
import com.obsatro.sdk.search.model.result.SearchResultId
import com.obsatro.sdk.search.model.sorting.SortOrder
import com.obsatro.sdk.search.poicategories.PoiCategoryCallback
import com.obsatro.sdk.search.poicategories.PoiCategoryOptions
import com.obsatro.sdk.search.poicategories.PoiCategoryResponse
import java.util.Locale
import kotlin.time.Duration

data class SearchOptions(
    val query: String = "",
    val limit: Int = 10,
    val position: GeoPoint? = null,
    val searchTypes: Set<SearchResultType> = emptySet(),
    val categoryIds: Set<CategoryId> = emptySet(),
    val locale: Locale? = null,
    val geometry: Set<CircleGeometry> = emptySet(),
    val locations: List<GeoPoint> = emptyList(),
    val minDetourTime: Duration? = null,
    val sortOrder: SortOrder? = null
)

data class SearchResponse(val results: List<SearchResult>)

interface SearchCallback {
    fun onSuccess(result: SearchResponse)
    fun onFailure(failure: SearchFailure)
}

interface Search {
    fun search(options: SearchOptions, callback: SearchCallback): Cancellable
    fun requestPoiCategories(options: PoiCategoryOptions, callback: PoiCategoryCallback): Cancellable

    companion object {
        fun create(): Search = OfflineSearch()
    }
}

/** The places the stand-in search holds, and its category tree. */
object OfflinePlaces {
    val categories = listOf(
        PoiCategory(CategoryId(StandardCategoryId(7311)), "Petrol Station"),
        PoiCategory(CategoryId(StandardCategoryId(7309)), "Electric Vehicle Station"),
        PoiCategory(CategoryId(StandardCategoryId(7315)), "Restaurant"),
        PoiCategory(CategoryId(StandardCategoryId(7314)), "Hotel/Motel"),
        PoiCategory(CategoryId(StandardCategoryId(7369)), "Open Parking Area"),
        PoiCategory(CategoryId(StandardCategoryId(9910)), "Motorcycle Dealer")
    )

    private fun place(name: String, category: Int, lat: Double, lon: Double, street: String, city: String, postal: String) =
        Triple(Poi(setOf(name), setOf(CategoryId(StandardCategoryId(category)))), Address(street, "", city, postal, "DE", "Germany", "$street, $postal $city"), GeoPoint(lat, lon))

    val places = listOf(
        place("Petrol Leopoldstrasse", 7311, 48.1702, 11.5862, "Leopoldstrasse 120", "Munich", "80802"),
        place("Petrol Garmischer Strasse", 7311, 48.1224, 11.5232, "Garmischer Strasse 15", "Munich", "81373"),
        place("Charging Olympiapark", 7309, 48.1755, 11.5518, "Spiridon-Louis-Ring 1", "Munich", "80809"),
        place("Charging Marienplatz", 7309, 48.1372, 11.5755, "Marienplatz 8", "Munich", "80331"),
        place("Biker Inn Kesselberg", 7315, 47.6166, 11.3493, "Kesselbergstrasse 3", "Kochel am See", "82431"),
        place("Hotel Walchensee", 7314, 47.5921, 11.3296, "Seestrasse 12", "Walchensee", "82432"),
        place("Parking Sylvenstein", 7369, 47.5775, 11.5416, "B307", "Lenggries", "83661"),
        place("Motorrad Welt Munich", 9910, 48.1770, 11.5560, "Am Olympiapark 1", "Munich", "80809")
    )
}

internal class OfflineSearch : Search {

    /**
     * Only the query, categories, circles, position, line, sort order and limit are used here.
     * Search types, locale and minimum detour time change nothing, and every result is a POI.
     */
    override fun search(options: SearchOptions, callback: SearchCallback): Cancellable {
        val query = options.query.trim().lowercase(Locale.ROOT)
        val categories = options.categoryIds.map { it.standard.value }.toSet()
        val results = OfflinePlaces.places.mapIndexedNotNull { index, (poi, address, point) ->
            if (categories.isNotEmpty() && poi.categoryIds.none { it.standard.value in categories }) return@mapIndexedNotNull null
            if (query.isNotEmpty() && !poi.name.lowercase(Locale.ROOT).contains(query) &&
                !address.freeformAddress.lowercase(Locale.ROOT).contains(query)) return@mapIndexedNotNull null
            if (options.geometry.any { point.distanceTo(it.center).inMeters() > it.radius.inMeters() }) return@mapIndexedNotNull null
            val detour = options.locations.takeIf { it.isNotEmpty() }?.let { line ->
                Detour(Distance.meters(line.minOf { it.distanceTo(point).inMeters() }))
            }
            SearchResult(
                searchResultId = SearchResultId("poi-$index"),
                type = SearchResultType.Poi,
                place = Place(point, poi.name, address),
                poi = poi,
                distance = options.position?.distanceTo(point),
                detour = detour
            )
        }
        val sorted = when (options.sortOrder) {
            SortOrder.ByDetourOffset -> results.sortedBy { it.detour?.offset?.inMeters() ?: 0.0 }
            else -> results.sortedBy { it.distance?.inMeters() ?: 0.0 }
        }
        // The callback runs before this returns, so the Cancellable returned has nothing to stop;
        // the SDK delivers results through the callback after the call returns.
        callback.onSuccess(SearchResponse(sorted.take(options.limit)))
        return Cancellable {}
    }

    override fun requestPoiCategories(options: PoiCategoryOptions, callback: PoiCategoryCallback): Cancellable {
        val wanted = options.categoryIds
        // Only the six categories held in OfflinePlaces can be returned here, whereas the SDK
        // answers from its full category tree.
        callback.onSuccess(PoiCategoryResponse(OfflinePlaces.categories.filter { wanted.isEmpty() || it.id in wanted }))
        return Cancellable {}
    }
}
