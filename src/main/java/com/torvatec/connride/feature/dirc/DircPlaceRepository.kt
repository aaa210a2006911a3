/*
 * Contract for place search and saved places. A search runs as a suspend call, and a current
 * result can be read or cleared without suspending. Saving, deleting and refreshing places are
 * suspend calls, and save and delete report success as a Boolean. Route changes and save and
 * delete outcomes reach observers as one-shot Event LiveData.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData
import androidx.lifecycle.Event
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.Place

interface DircPlaceRepository {
    fun getSearchResult(): SearchResult

    suspend fun search(request: SearchRequest): SearchResult

    fun clearSearch()

    suspend fun refreshPlaces()

    fun isPlaceSaved(place: Place): Boolean

    fun setRoute(route: StringResource?)

    fun observeRoute(): LiveData<Event<StringResource>?>

    fun observeDeleted(): LiveData<Event<Unit>>

    fun observeSaved(): LiveData<Event<Unit>>

    suspend fun savePlace(place: Place): Boolean

    suspend fun deletePlace(place: Place): Boolean
}
