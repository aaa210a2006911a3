/*
 * True when at least one search item's place has coordinates; a null pair or an empty list gives
 * false.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

private object SearchResultsWithLocationPredicate : (Pair<SearchCategory2?, List<MapSearchItem>>?) -> Boolean {
    override fun invoke(pair: Pair<SearchCategory2?, List<MapSearchItem>>?): Boolean = pair?.second?.any { it.place.hasCoordinates() } ?: false
}
