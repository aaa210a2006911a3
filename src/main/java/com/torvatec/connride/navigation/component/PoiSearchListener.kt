package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.Error

/** Receives the results of a POI search or (reverse) geocoding. */
interface PoiSearchListener {

    /** [canceledLocation] tells that the search position was dropped and the results are unranked. */
    fun onSearchResults(results: MutableList<SearchResult>, canceledLocation: Boolean)

    fun onAborted()

    fun onError(error: Error)
}
