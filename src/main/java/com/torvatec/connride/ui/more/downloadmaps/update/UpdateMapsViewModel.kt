/*
 * Turns the repository's map update info into LiveData for the update screen: whether any update
 * exists, whether it is a base map update, and how many regions are listed. updateMapRegion takes
 * a region entry. A base map update pending on the id 0 entry is handed to the base maps
 * component; otherwise downloads are started or cancelled through MapLoaderService. A base map
 * update raises updateInProgress and notifies the delegate before it starts. The component
 * callback lowers the flag, and on success queues downloads of the regions it returns.
 */
package com.torvatec.connride.ui.more.downloadmaps.update

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.BaseMapsComponent
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel

class UpdateMapsViewModel(
    private val mapInfoRepository: MapInfoSource
) : DelegatingViewModel<UpdateMapsViewModel.UpdateStartListener>() {

    /**
     * Implemented by the delegate and called only when a base map update really starts.
     */
    interface UpdateStartListener {
        fun onUpdateStarted()
    }

    /**
     * The repository's LiveData is used directly, so every derived value below changes only when
     * the repository emits.
     */
    val mapInfo: LiveData<MapUpdateInfo?> = mapInfoRepository.mapInfoLiveData

    val mapUpdateAvailable: NonNullLiveData<Boolean> = mapInfo.mapToNonNull {
        // A base map update counts as an update even when no regions are listed.
        it?.isBaseMapUpdate() == true || !it?.getRegions().isNullOrEmpty()
    }
    val baseMapUpdateAvailable: NonNullLiveData<Boolean> = mapInfo.mapToNonNull {
        it?.isBaseMapUpdate() == true
    }

    /**
     * Null when info or its region list is null; setCountText shows blank for both null and 0.
     */
    val numberOfAvailableUpdates: LiveData<Int?> = mapInfo.map2 { it?.getRegions()?.size }

    /**
     * Exposed read-only through updateInProgressView; it is set true only in startBaseMapUpdate
     * and cleared by both callback branches.
     */
    private val updateInProgress = NonNullMutableLiveData(false)
    val updateInProgressView: NonNullLiveData<Boolean> = updateInProgress

    private fun startBaseMapUpdate() {
        val baseMapsComponent = NavigationManager.getInstance().baseMapsComponent
        // No update starts, and the delegate is not notified, unless update info, both old and
        // new base maps and the base maps component are present.
        mapInfo.value?.let { updateInfo ->
            val oldBaseMap = updateInfo.getOldMap()
            val newBaseMap = updateInfo.getNewMap()
            if (oldBaseMap != null && newBaseMap != null && baseMapsComponent != null) {

                // Raised before the component call, so a callback that runs at once still ends
                // with the flag cleared.
                updateInProgress.setValue(true)

                delegate?.onUpdateStarted()
                baseMapsComponent?.updateBaseMap(oldBaseMap, newBaseMap, updateInfo.getRegions(),
                    object : BaseMapsComponent.BaseMapsUpdateCallback {
                        override fun onFailure(reason: String) {
                            // base map update failed
                            updateInProgress.setValue(false)
                        }

                        override fun onSuccess(newMap: BaseMap, mapRegionsToInstall: List<MapRegion>) {
                            // Old name and version come from the map captured before the update;
                            // new ones come from the callback.
                            AnalyticsMessage.trackBaseMapUpdated(
                                oldBaseMap.name,
                                oldBaseMap.version,
                                newMap.name,
                                newMap.version
                            )

                            // Start downloading to install all new regions from the updated base map
                            for (mapToInstall in mapRegionsToInstall) {
                                MapLoaderService.startDownload(mapToInstall)
                            }

                            // Cleared only after every returned region has been queued for
                            // download.
                            updateInProgress.setValue(false)
                        }
                    })
            }
        }
    }

    fun updateMapRegion(mapRegion: MapRegion) {
        // Missing update info counts as no base map update.
        val isBaseMapUpdate = mapInfo.value?.isBaseMapUpdate() == true
        // Set on every call before branching, even when nothing ends up starting.
        AnalyticsContext.mapProjectionActive = isBaseMapUpdate
        // For example, id 0 with no base map update downloads each sub-region, while id 5 during a
        // base map update does nothing.
        if (mapRegion.id == 0) {
            if (isBaseMapUpdate) {
                startBaseMapUpdate()
            } else {
                // Id 0 is the parent entry; update each of its sub-regions.
                for (sub in mapRegion.subRegions) {
                    MapLoaderService.startDownload(sub)
                }
            }
        } else if (!isBaseMapUpdate) {
            when (mapRegion.state) {
                // Toggles: a region in the FETCHED or FETCHING state is cancelled, and a region in
                // any other state starts downloading.
                MapRegionState.FETCHED, MapRegionState.FETCHING -> MapLoaderService.cancelDownload(mapRegion)
                else -> MapLoaderService.startDownload(mapRegion)
            }
        }
    }
}
