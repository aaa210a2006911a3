package com.torvatec.connride.navigation.tomtom.go.search

import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.search.Search

/** Address search field by field (country, city, street, number) over the navigation library's search. */
class TomTomGoStructuredSearch(private val ndsStore: NdsStore, private val mode: ConnectionMode) : NavigationComponent() {
    val search: Search = Search.create()
}
