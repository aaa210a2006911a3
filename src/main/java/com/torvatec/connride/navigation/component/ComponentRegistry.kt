package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.geocoding.SearchError
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiCategory
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.navigation.model.PoiCategoryWithId
import com.torvatec.connride.navigation.model.Route

/**
 * The POI categories of the navigation: loaded from the navigation library's [Search] component
 * as the app's [PoiCategory] tree.
 */
open class ComponentRegistry {

    /** Receives the loaded categories (empty while the navigation is not initialized). */
    fun interface PoiCategoryCallback {
        fun onResult(categories: MutableList<PoiCategory>)
    }

    open fun loadCategories(callback: PoiCategoryCallback) {
        val search = if (NavigationManager.isInitialized()) NavigationManager.getInstance().search else null
        if (search == null) {
            callback.onResult(mutableListOf())
            return
        }
        search.fetchCategories { items -> callback.onResult(items.map { PoiCategory.from(it) }.toMutableList()) }
    }

    /** The categories of [type], with their sub-categories (empty while the navigation is not initialized). */
    open fun searchByCategory(type: PoiCategoryType, callback: PoiCategoryCallback) {
        val search = searchComponent() ?: return callback.onResult(mutableListOf())
        search.searchCategory(type) { items -> callback.onResult(items.map { PoiCategory.from(it) }.toMutableList()) }
    }

    /** Up to [maxResults] POIs of [category] around [position], each ranked by its distance (m). */
    open fun searchPoi(position: GeoPosition, category: PoiCategory, executionMode: Search.SearchExecutionMode,
                       allowFurtherSearches: Boolean, maxResults: Int, listener: PoiSearchListener) {
        val search = searchComponent() ?: return listener.onError(Error.UNKNOWN)
        search.searchWithFilters(position, null, "", listOfNotNull(category.type), executionMode, false, maxResults, rankedResults(listener))
    }

    /**
     * Up to [maxResults] POIs of [category] along the first [distance] meters of [route]; [routeId]
     * names the guided route, which is searched as the current one.
     */
    open fun searchAlongRoute(route: Route, category: PoiCategory, routeId: Long?, distance: Long,
                              executionMode: Search.SearchExecutionMode, allowFurtherSearches: Boolean, maxResults: Int,
                              listener: PoiSearchListener) {
        val search = searchComponent() ?: return listener.onError(Error.UNKNOWN)
        search.searchAlongArea(route, PoiCategoryWithId(category.id, category.name, category.type), null, distance,
            executionMode, routeId == route.routeHandle(), maxResults, rankedResults(listener))
    }

    private fun searchComponent(): Search? = if (NavigationManager.isInitialized()) NavigationManager.getInstance().search else null

    private fun rankedResults(listener: PoiSearchListener) = object : SearchListener {
        override fun onResultsReceived(results: List<SearchResultItem>, isOnline: Boolean) =
            listener.onSearchResults(results.onEach { it.setRank(it.distance) }.toMutableList<SearchResult>(), false)

        override fun onSearchFailed(error: SearchError) = listener.onError(Error.UNKNOWN)
    }

    companion object {
        private var registry: ComponentRegistry? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ComponentRegistry = registry ?: ComponentRegistry().also { registry = it }
    }
}
