package com.torvatec.connride.ui.map.search

import com.torvatec.connride.navigation.component.MapLoader.MapLoadCallback
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.view.MapFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * @param continuation The continuation to resume the coroutine from once the map load has finished.
 */
internal class ShowSelectedPlaceCallback(private val continuation: Continuation<MapFragment.CenterScale>):
        MapLoadCallback {

    /**
     * A failed load reaches the coroutine as NO_MAP, never as an exception; the loaded regions are
     * not used.
     */
    override fun onMapLoaded(isSuccess: Boolean, regions: MutableList<MapRegion>) {
        if (isSuccess) continuation.resume(MapFragment.CenterScale.DEFAULT)
        else continuation.resume(MapFragment.CenterScale.NO_MAP)
    }
}
