package com.torvatec.connride.ui.trip

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.util.MapRegionUtils

class CheckForMissingMapsAlongTrackUseCase {
    data class Progress(
        val finished: Boolean = false,
        val percent: Int = 0,
        val allMaps: List<MapRegion> = emptyList(),
        val missingMaps: List<MapRegion> = emptyList()
    )

    private var cancelled: Boolean = false

    private fun setProgress(progress: Progress) {
        // Updates are posted and checked against cancelled only when they run. A callback that
        // arrives after cancel() or reset() therefore never overwrites the progress.
        ThreadUtils.post {
            if (!cancelled) {
                progressData.setValue(progress)
            }
        }
    }

    /**
     * Cancels a currently running check.
     */
    fun cancel() {
        cancelled = true
    }

    fun checkAlongTrack(track: List<GeoPosition>) {
        // Each new check clears a previous cancel, so callbacks from this run publish again.
        cancelled = false

        // The early exits report a finished check with no missing maps, so observers treat the
        // track as fully covered instead of waiting forever.
        if (!NavigationManager.isInitialized() || !NavigationManager.isResumed()) {
            // No navigation available at the moment. Set progress to finished
            // with success (no missing map regions found) to prevent displaying
            // of indicator and proceed with the process.
            progressData.setOrPostValue(Progress(true))
            return
        }

        val mapLoader = NavigationManager.getInstance().mapLoader

        if (mapLoader == null) {
            // No map loader available.
            // prevent displaying indicator and proceed with the process
            progressData.setOrPostValue(Progress(true))
            return
        }

        // Add as map region listener to be informed about regions requested "ad hoc"
        // by the NavigationComponent if not available in the data provider.
        mapLoader.addListener(mapLoaderListener)

        // Set percent to 0 to prevent view from hiding "Checking map availability" indicator
        // and showing green "All maps available" indicator.
        progressData.setOrPostValue(
            Progress(
                percent = 0,
                allMaps = emptyList(),
                missingMaps = emptyList()
            )
        )

        mapLoader.getMapRegionsAlongTrack(track) { finished, percent, mapRegions ->
                if (mapRegions == null) {
                    setProgress(Progress(true))
                    return@getMapRegionsAlongTrack
                }

                // Only regions that are not installed go into missingMaps, while allMaps keeps
                // every region along the track. The listener below relies on allMaps to decide
                // whether a region belongs to this track.
                val result = MapRegionUtils.getUninstalledRegions(mapRegions)
                // If cancelled then the next call to setProgress will not post the updated data.
                setProgress(Progress(finished, percent ?: 100, mapRegions, result.toList()))
        }
    }

    /**
     * Methods above read this only after construction, so its place in the class does not matter.
     */
    private val progressData = NonNullMutableLiveData(Progress())

    /**
     * Output channel of the progress of determining whether maps are required for the
     * track.
     */
    val progress: NonNullLiveData<Progress> = progressData

    private val mapLoaderListener = object : MapLoadListeners {
        override fun onMapRegionUninstalled(mapLoader: MapLoader, mapRegion: MapRegion) = ThreadUtils.post {
            val progress = progressData.value
            // A removed region counts as missing only if it lies on the current track and is not
            // already listed, which keeps the list free of duplicates.
            if (!cancelled && progress.allMaps.contains(mapRegion) && !progress.missingMaps.contains(mapRegion)) {
                val missingMaps = progress.missingMaps.toMutableList()
                missingMaps.add(mapRegion)
                progressData.setValue(progress.copy(missingMaps = missingMaps))
            }
        }

        override fun onMapRegionInstalled(mapLoader: MapLoader, mapRegion: MapRegion) = ThreadUtils.post {
            // Read after the updates posted before it, and set at once, so regions installed one
            // after another are each removed.
            val progress = progressData.value
            // copy keeps finished and percent. If this empties the list of a finished check,
            // mapAvailability turns ALL_AVAILABLE.
            if (!cancelled && progress.missingMaps.contains(mapRegion)) {
                val missingMaps = progress.missingMaps.toMutableList()
                missingMaps.remove(mapRegion)
                progressData.setValue(progress.copy(missingMaps = missingMaps))
            }
        }
    }

    fun reset() {
        // Cancelling first drops any update still queued, so the reset value set next stays.
        cancel()
        progressData.setValue(Progress())
        if (NavigationManager.isInitialized()) {
            val mapLoader = NavigationManager.getInstance().mapLoader
            mapLoader?.removeListener(mapLoaderListener)
        }
    }
}
