/*
 * Three search modes: off, or active showing results on the map or in a list.
 */
package com.torvatec.connride.ui.map.search

enum class MapSearchState {
    INACTIVE,
    ACTIVE_RESULTS_ON_MAP,
    ACTIVE_RESULTS_IN_LIST
}
