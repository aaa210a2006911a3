/*
 * Runs a location search for the request's own categories and pairs the results with an optional
 * edit category marker.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory

/**
 * Search in search categories.
 */
private suspend fun searchInSearchCategories(
        model: SearchViewModel,
    searchRequest: SearchRequest): Pair<AbstractSearchCategory.EditCategory?, SearchResult> {
    // EditCategory is attached only when FAVORITES is the single requested category. singleOrNull
    // gives null for zero or several categories, so FAVORITES plus any second category yields
    // null.
    val mainSearchCategory: AbstractSearchCategory.EditCategory? = if (searchRequest.searchCategories.singleOrNull() == SearchCategory.FAVORITES)
        AbstractSearchCategory.EditCategory
    else null

    val resultsForSearchCategories = model.locationSearchUseCase.searchLocation(searchRequest)
    // The results pass through the view model's preparation step before they are paired.
    SearchViewModel.prepareSearchResults(model, resultsForSearchCategories)
    return Pair<AbstractSearchCategory.EditCategory?, SearchResult>(
            first = mainSearchCategory,
            second = resultsForSearchCategories
    )
}
