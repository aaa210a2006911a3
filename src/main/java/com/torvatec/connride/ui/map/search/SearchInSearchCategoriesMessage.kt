/*
 * Describes a search request when invoked, giving its text, or "without text" when the text is
 * blank, followed by the request's categories.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchRequest

private class SearchInSearchCategoriesMessage(
        private val searchRequest: SearchRequest) : () -> String {
    override fun invoke(): String {
        return "Search ${if (searchRequest.searchString.isBlank()) "without text" else "for ${searchRequest.searchString}"} in ${searchRequest.searchCategories}"
    }
}
