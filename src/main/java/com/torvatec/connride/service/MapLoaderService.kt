package com.torvatec.connride.service

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.MapRegion
import java.util.logging.Logger

/**
 * Runs the map region operations that the screens ask for (download, cancel, uninstall) on the
 * navigation's [com.torvatec.connride.navigation.component.MapLoader]. Without an initialized
 * navigation, the requests are logged and dropped.
 */
object MapLoaderService {
    private val logger = Logger.getLogger("MapLoaderService")

    private fun withMapLoader(operation: String, action: (com.torvatec.connride.navigation.component.MapLoader) -> Unit) {
        val mapLoader = if (NavigationManager.isInitialized()) NavigationManager.getInstance().mapLoader else null
        if (mapLoader == null) {
            logger.warning("$operation: no map loader, navigation is not initialized")
        } else {
            action(mapLoader)
        }
    }

    /** Downloads and installs the region (also for an update of an installed region). */
    @JvmStatic
    fun startDownload(mapRegion: MapRegion) = withMapLoader("startDownload") { it.downloadMapRegions(listOf(mapRegion)) }

    @JvmStatic
    fun downloadRegion(mapRegion: MapRegion) = startDownload(mapRegion)

    @JvmStatic
    fun installRegion(mapRegion: MapRegion) = startDownload(mapRegion)

    /** Downloads a region that failed before. */
    @JvmStatic
    fun retry(mapRegion: MapRegion) = startDownload(mapRegion)

    /** Takes a region off the list of missing maps by downloading it. */
    @JvmStatic
    fun removeMapRegion(mapRegion: MapRegion) = startDownload(mapRegion)

    @JvmStatic
    fun cancelDownload(mapRegion: MapRegion) = withMapLoader("cancelDownload") { it.cancelMapOperations(listOf(mapRegion)) }

    @JvmStatic
    fun cancel(mapRegion: MapRegion) = cancelDownload(mapRegion)

    @JvmStatic
    fun cancelFetch(mapRegion: MapRegion) = cancelDownload(mapRegion)

    @JvmStatic
    fun uninstall(mapRegion: MapRegion) = withMapLoader("uninstall") { it.uninstallMapRegions(listOf(mapRegion)) }

    /** Starts the running downloads again. */
    @JvmStatic
    fun restart() = withMapLoader("restart") {
        val fetching = it.getFetchingMapRegions()
        it.cancelAllMapOperations()
        it.downloadMapRegions(fetching)
    }

    /** Stops every running map operation. */
    @JvmStatic
    fun stop() = withMapLoader("stop") { it.cancelAllMapOperations() }
}
