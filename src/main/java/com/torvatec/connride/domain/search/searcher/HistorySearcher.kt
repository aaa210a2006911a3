/*
 * Searches earlier visited places by asking the PlaceDao for at most maxResults entries that match
 * the search string. The query runs on the IO dispatcher. The enabled flag starts false, and
 * nothing in the class changes it, so isAvailable is always false.
 */
package com.torvatec.connride.domain.search.searcher

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

class HistorySearcher : LocationSearcher {

    private var enabled = false

    override suspend fun searchLocations(searchRequest: SearchRequest, maxResults: Int): List<Place> {
        // Fetched from Koin on every search.
        val placeDao: PlaceDao = KoinJavaComponent.get(PlaceDao::class.java)
        return withContext(CoroutineDispatchers.IO) {
            placeDao.getHistory(searchRequest.searchString, maxResults)
        }
    }

    override val category: SearchCategory
        get() = SearchCategory.HISTORY

    override val isAvailable: Boolean
        get() = enabled
}
