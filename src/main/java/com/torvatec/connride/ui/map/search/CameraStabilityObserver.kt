/*
 * Turns each map search state into a camera stability value and posts it to the shared mediator
 * live data.
 */
package com.torvatec.connride.ui.map.search

import androidx.lifecycle.NonNullMediatorLiveData

private class CameraStabilityObserver(private val cameraStability: NonNullMediatorLiveData<SearchViewModel.CameraStability>) : (MapSearchState?) -> Unit {
    override fun invoke(mapSearchState: MapSearchState?) {
        // The inactive and list states stop watching; every other state, null included, posts
        // InitialState.
        if (mapSearchState == MapSearchState.INACTIVE || mapSearchState == MapSearchState.ACTIVE_RESULTS_IN_LIST) cameraStability.postValue(SearchViewModel.CameraStability.NotWatching)
        else cameraStability.postValue(SearchViewModel.CameraStability.InitialState)
    }
}
