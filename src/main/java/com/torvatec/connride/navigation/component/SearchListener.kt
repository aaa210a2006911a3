package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.component.geocoding.SearchError

/** Receives the results of a [Search]; [isOnline] tells whether they came from the online search. */
interface SearchListener {

    fun onResultsReceived(results: List<SearchResultItem>, isOnline: Boolean)

    fun onSearchFailed(error: SearchError)
}
