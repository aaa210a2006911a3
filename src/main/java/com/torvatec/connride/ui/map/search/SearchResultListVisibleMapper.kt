/*
 * The result list counts as visible only in ACTIVE_RESULTS_IN_LIST; a null state means hidden.
 */
package com.torvatec.connride.ui.map.search

private object SearchResultListVisibleMapper : (MapSearchState?) -> Boolean {
    override fun invoke(mapSearchState: MapSearchState?): Boolean =
            mapSearchState == MapSearchState.ACTIVE_RESULTS_IN_LIST
}
