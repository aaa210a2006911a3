package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

/**
 * Passes the search result of the pair through the view model's result limiting,
 * telling it whether the search text is empty.
 */
private class FreeTextSearchResultPairMapper(
        private val model: SearchViewModel,
        private val searchText: String?) :
        (Pair<SearchCategory2?, SearchResult>?) -> SearchResult? {

    /**
     * A null pair or a null result gives null without calling limitResults; the flag is true for
     * both null and empty text.
     */
    override fun invoke(it: Pair<SearchCategory2?, SearchResult>?): SearchResult? =
            it?.second?.let { searchResult ->
                SearchViewModel.limitResults(model, searchResult, searchText.isNullOrEmpty())
            }

}
