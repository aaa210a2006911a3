// Stand-in for the navigation SDK's search results (com.obsatro.sdk.search.model.result).
package com.obsatro.sdk.search.model.result

import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.location.poi.Poi
import com.obsatro.sdk.search.model.SearchResultType

data class SearchResultId(val id: String)

data class Detour(val offset: Distance)

data class SearchResult(
    val searchResultId: SearchResultId,
    val type: SearchResultType,
    val place: Place,
    val poi: Poi? = null,
    val distance: Distance? = null,
    val detour: Detour? = null
)
