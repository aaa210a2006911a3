package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

/**
 * Publishes the resulting list of search items.
 */
internal fun SearchViewModel.publishSearchResults(searchResultPair: Pair<SearchCategory2?, SearchResult?>?, mapSearchItems: List<MapSearchItem>?) {
    // Sort by distance unless the results come from the edit category
    val sortedMapSearchItems =
            if (searchResultPair?.first != null &&
                    searchResultPair.first != AbstractSearchCategory.EditCategory)
                // A null category or the edit category skips sorting. Otherwise null distances
                // sort first, and equal distances keep their incoming order.
                mapSearchItems?.sortedBy { it.distance?.roundedMeters() }
            else mapSearchItems

    mutableSearchResults.value = Pair(searchResultPair?.first, sortedMapSearchItems)
}
