/*
 * Tracks whether any map regions are installed, the active base map and the latest map update
 * info. Each value is published as LiveData for MapInfoSource consumers. Once navigation is
 * initialized, the repository listens for active-map changes, map-region changes and navigation
 * resume. Each of these triggers queryInstalledMaps and queryMapRegions, which ask the map loader
 * asynchronously and post the answers. A null active map clears the installed flag and the update
 * info without querying. Update info is only requested when the loader has no region fetches in
 * progress.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.BaseMapsComponent
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized
import java.util.Locale
import java.util.logging.Logger

/** The logger of this file. */
private object MapInfoLogger {
    /**
     * Shared logger for every log call in this file.
     */
    val logger: Logger = Logger.getLogger("MapInfoRepository")
}

/**
 * A component that provides the [MapInfoSource].
 */
class MapInfoRepository : MapInfoSource {

    private val baseMapsListener = BaseMapsComponent.ActiveMapListener(::onActiveMapChanged)
    private val mapLoaderListener = object : MapLoadListeners {
        // Any change to map regions can alter both the installed set and the pending updates, so
        // both are re-queried.
        override fun onMapRegionsChanged(mapLoader: MapLoader) {
            queryInstalledMaps()
            queryMapRegions()
        }
    }

    private val activeMap: MutableLiveData<BaseMap?> = newMutableLiveData()
    private val mapsInstalled: MutableLiveData<Boolean> = newMutableLiveData()
    private val mapUpdateInfo: MutableLiveData<MapUpdateInfo?> = newMutableLiveData()

    init {
        // Start values apply until navigation initializes and the first queries answer: no active
        // map and no installed maps.
        activeMap.setValue(null)
        mapsInstalled.setValue(false)

        MapInfoLogger.logger.fine("Navigation: initialized=${NavigationManager.isInitialized()}")
        NavigationManager.getInstance().whenNavigationInitialized {
            MapInfoLogger.logger.fine("Navigation is initialized, checking for installed maps")

            it.baseMapsComponent?.addActiveMapListener(baseMapsListener)

            it.mapLoader?.addListener(mapLoaderListener)
            // also check directly, because the listener is only added now
            queryInstalledMaps()
            queryMapRegions()

            // Only resume triggers work here: both queries run again, and pause and language
            // changes are ignored.
            it.addNavigationStateListener(object : NavigationManager.NavigationStateListener {
                override fun onNavigationResumed() {
                    queryInstalledMaps()
                    queryMapRegions()
                }

                override fun onNavigationPaused() {
                }

                override fun onLanguageChanged(locale: Locale) {
                }
            })
        }
    }

    private fun onActiveMapChanged(baseMap: BaseMap?) {
        MapInfoLogger.logger.info("onActiveMap ... $baseMap")
        // Posted rather than set, as are the other values this method changes.
        activeMap.postValue(baseMap)
        // With no active map, the installed flag is forced to false and any update info is
        // dropped; otherwise both queries refresh from the loader.
        if (baseMap == null) {
            if (mapsInstalled.value != false) {
                mapsInstalled.postValue(false)
            }
            mapUpdateInfo.postValue(null)
        } else {
            queryInstalledMaps()
            queryMapRegions()
        }
    }

    /**
     * Does nothing when the loader is missing. The result arrives through the getMapUpdateInfo
     * callback, not as a return value.
     */
    private fun queryMapRegions() {
        NavigationManager.getInstance().mapLoader?.let { mapLoader ->
            val list: List<MapRegion> = mapLoader.getFetchingMapRegions()
            run {
                // Don't query map update info as long as some map region request is still running
                if (list.isEmpty()) {
                    mapLoader.getMapUpdateInfo { mapUpdateInfo ->
                            MapInfoLogger.logger.fine("onMapUpdateInfo: ${mapUpdateInfo?.getRegions()?.size} regions, isBaseMapUpdate=${mapUpdateInfo?.isBaseMapUpdate()}")
                            // No answer clears the previous info instead of keeping it stale.
                            this@MapInfoRepository.mapUpdateInfo.postValue(mapUpdateInfo)
                    }
                } else {
                    // Skipped requests are not retried here; a later region change, active-map
                    // change or resume runs this check again.
                    MapInfoLogger.logger.finest("onMapRegions: Not refreshing update info, as there are still ongoing requests")
                }
            }
        }
    }

    private fun queryInstalledMaps() {
        MapInfoLogger.logger.fine("Refreshing installed maps, resumed=${NavigationManager.isResumed()}, mapLoader=${NavigationManager.getInstance().mapLoader}")
        // The callback's list decides the flag: three installed regions post true, and an empty
        // list posts false. A value is posted only when it differs from the stored one, and
        // nothing happens when the loader is null.
        NavigationManager.getInstance().mapLoader?.getInstalledMapRegions { list ->
            run {
                MapInfoLogger.logger.fine("onMapRegions: ${list.size}")
                if (mapsInstalled.value != !list.isEmpty()) {
                    mapsInstalled.postValue(!list.isEmpty())
                }
            }
        }
    }

    /**
     * True only when update info exists and reports a base map update; null info gives false.
     */
    override val isInfoAvailable: Boolean
        get() = mapUpdateInfo.value?.isBaseMapUpdate() ?: false

    /**
     * Emits the installed-maps flag rather than the update info behind isInfoAvailable, so the two
     * can give different answers.
     */
    override val infoAvailableLiveData: LiveData<Boolean>
        get() = mapsInstalled

    /**
     * Reads the same installed-maps flag, with an unset value treated as false.
     */
    override val isInfoLoaded: Boolean
        get() = mapsInstalled.value ?: false

    override val mapInfoLiveData: LiveData<MapUpdateInfo?>
        get() = mapUpdateInfo

}
