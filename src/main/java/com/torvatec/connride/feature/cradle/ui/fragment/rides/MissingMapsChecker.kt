/*
 * Keeps one process-wide check of whether a planned route lacks map data, along with the current
 * map download status. On first access it resolves its own missing-maps check from Koin and, once
 * the navigation is initialized, registers listeners on the map loader. Those listeners turn region events into
 * MapDownloadProgress values posted to downloadProgress. planRoute marks that points were
 * submitted and starts the missing-maps check, whose result appears in tripStateLiveData, and
 * reset clears both.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.rides

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.utils.MapPermissionUtil
import java.util.logging.Logger

object MissingMapsChecker : org.koin.standalone.KoinComponent {
    private val logger = Logger.getLogger("MissingMapsChecker")

    data class MapDownloadProgress(
        val downloadState: MapDownloadState,
        val progress: Int,
        val name: String? = null,
    )

    enum class MapDownloadState {
        NONE,
        DOWNLOADING,
        DOWNLOADED,
        FAILED,
        CANCELED,
    }

    /**
     * Set by planRoute and cleared only by reset.
     */
    private var pointsSubmitted: Boolean = false

    /**
     * Resolved from Koin on first use, and lazy keeps that instance afterwards.
     */
    private val tripViewModel: CheckForMissingMapsAlongTrackUseCase by lazy {
        getKoin().get<CheckForMissingMapsAlongTrackUseCase>()
    }

    val tripStateLiveData: NonNullLiveData<CheckForMissingMapsAlongTrackUseCase.Progress> get() = tripViewModel.progress
    /**
     * Starts as NONE with progress 0 until the first loader event arrives.
     */
    val downloadProgress: MutableLiveData<MapDownloadProgress> = LiveDataFactory.newMutableLiveDataWithValue(MapDownloadProgress(MapDownloadState.NONE, 0))

    private fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) {
        // Only regions without parent regions report progress, so the status follows top-level
        // downloads.
        if (mapRegion.parentRegions.isNotEmpty()) return

        logger.finest("onMapRegionChanged: ${mapRegion.name} ${mapRegion.state.name} ${mapRegion.progress}")

        // Any other state maps to NONE; for example, a FETCHING region at progress 40 posts
        // DOWNLOADING, 40 and its name.
        val downloadStatus = when (mapRegion.state) {
            MapRegionState.FETCHING -> MapDownloadState.DOWNLOADING
            MapRegionState.INSTALLATION_FAILED -> MapDownloadState.FAILED
            MapRegionState.NOT_INSTALLED -> MapDownloadState.CANCELED
            else -> MapDownloadState.NONE
        }

        // postValue delivers on the main thread, and values posted in quick succession collapse to
        // the latest one.
        downloadProgress.postValue(MapDownloadProgress(downloadStatus, mapRegion.progress, mapRegion.name))
    }

    private fun onMapRegionInstalled(mapLoader: MapLoader, mapRegion: MapRegion) {
        logger.finest("onMapRegionInstalled: ${mapRegion.name} ${mapRegion.state.name} ${mapRegion.progress}")
        downloadProgress.postValue(MapDownloadProgress(MapDownloadState.DOWNLOADED, mapRegion.progress, mapRegion.name))
    }

    private fun onMapRegionInstallationFailed(mapLoader: MapLoader, mapRegion: MapRegion) {
        logger.finest("onMapRegionInstallationFailed: ${mapRegion.name} ${mapRegion.state.name} ${mapRegion.progress}")
        downloadProgress.postValue(MapDownloadProgress(MapDownloadState.FAILED, mapRegion.progress, mapRegion.name))
    }

    private val mapLoaderCallbacks = object : MapLoadListeners {
        override fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) =
            MissingMapsChecker.onMapRegionChanged(mapLoader, mapRegion)
        override fun onMapRegionInstalled(mapLoader: MapLoader, mapRegion: MapRegion) =
            MissingMapsChecker.onMapRegionInstalled(mapLoader, mapRegion)
        override fun onMapRegionInstallationFailed(mapLoader: MapLoader, mapRegion: MapRegion) =
            MissingMapsChecker.onMapRegionInstallationFailed(mapLoader, mapRegion)
    }

    /**
     * Runs once, when the object is first used, so the listeners are added a single time.
     */
    init {
        if (NavigationManager.isInitialized()) {
            NavigationManager.getInstance().mapLoader?.addListener(mapLoaderCallbacks)
        }
    }

    fun stopMapLoaderService() {
        MapLoaderService.stop()
    }

    fun planRoute(points: List<GeoPosition>) {
        pointsSubmitted = true
        tripViewModel.checkAlongTrack(points)
    }

    fun showMissingMapsDialog() {
        MapPermissionUtil.showMissingMapsDialog(tripStateLiveData.value.missingMaps)
    }

    fun isPointsSubmitted(): Boolean {
        return pointsSubmitted
    }

    fun reset() {
        pointsSubmitted = false
        tripViewModel.reset()
    }
}
