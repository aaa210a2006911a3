/*
 * Runs a POI category search for the request through the view model's location search use case and
 * tags the results with the given sub category.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

/**
 * Search in poi sub categories.
 */
private suspend fun searchInPoiSubCategories (
        model: SearchViewModel,
    subCategory: SearchCategory2,
    searchRequest: SearchRequest,
    searchCategories: Set<SearchCategory2>): Pair<SearchCategory2, SearchResult> {
    // The searchCategories set, not subCategory, decides what is searched.
    val resultsForPoiSubCategories = model.locationSearchUseCase.searchLocationByPoiCategory(searchRequest, searchCategories)
    // The results pass through the view model's preparation step before they are paired. The
    // pair's first element is the sub category, not the searched set.
    SearchViewModel.prepareSearchResults(model, resultsForPoiSubCategories)
    return Pair<SearchCategory2, SearchResult>(
            first = subCategory,
            second = resultsForPoiSubCategories
    )
}
