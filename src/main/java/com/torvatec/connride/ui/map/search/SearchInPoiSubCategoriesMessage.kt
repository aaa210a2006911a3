/*
 * Builds, only when invoked, a description of a POI category search. It names the search text, or
 * "without text" when the text is blank, and the category set.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

private class SearchInPoiSubCategoriesMessage(
        private val searchRequest: SearchRequest,
        private val searchCategories: Set<SearchCategory2>) : () -> String {
    override fun invoke(): String {
        return "Search ${if (searchRequest.searchString.isBlank()) "without text" else "for ${searchRequest.searchString}"} in $searchCategories"
    }
}
