/*
 * Bundles a search outcome: Place lists keyed by category, the request that produced them (which
 * may be null), whether online results are included, and optional error text.
 */
package com.torvatec.connride.domain.search

import com.torvatec.connride.persistence.room.entity.Place

data class SearchResult(val searchRequest: SearchRequest?,
                        val hasOnlineResults: Boolean = false,
                        val results: Map<SearchCategory, List<Place>>,
                        val error: String? = null) {
    /** [results] under the name some callers read. */
    val result: Map<SearchCategory, List<Place>>
        get() = results
}
