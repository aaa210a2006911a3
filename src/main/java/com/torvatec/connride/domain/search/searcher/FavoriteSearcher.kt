/*
 * Looks up favorite places matching the search string through PlaceDao, resolved from Koin, and
 * runs the database read on the background dispatcher. isAvailable is false.
 */
package com.torvatec.connride.domain.search.searcher

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

/**
 * Searches favorites for a specified search string.
 *
 * Reads the favorites using the PlaceDao.
 */
class FavoriteSearcher : LocationSearcher {

    override val category = SearchCategory.FAVORITES
    override val isAvailable = false

    override suspend fun searchLocations(searchRequest: SearchRequest, maxResults: Int): List<Place> {
        // The DAO is resolved on each call and is not held by the searcher.
        val placeDao = KoinJavaComponent.get(PlaceDao::class.java)
        return withContext(CoroutineDispatchers.background()) {
            // The search string and maxResults are passed to the DAO unchanged.
            placeDao.getFavorites(searchRequest.searchString, maxResults)
        }
    }
}
