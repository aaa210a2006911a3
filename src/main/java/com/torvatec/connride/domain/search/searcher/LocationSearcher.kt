/*
 * Contract for a suspending place search tied to one SearchCategory, with an availability flag
 * callers can check before searching; maxResults defaults to -1.
 */
package com.torvatec.connride.domain.search.searcher

import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.persistence.room.entity.Place

interface LocationSearcher {
    val category: SearchCategory
    val isAvailable: Boolean
    suspend fun searchLocations(
        request: SearchRequest,
        maxResults: Int = -1
    ): List<Place>
}
