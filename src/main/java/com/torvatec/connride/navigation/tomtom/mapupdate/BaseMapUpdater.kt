package com.torvatec.connride.navigation.tomtom.mapupdate

import android.os.Handler
import android.os.Looper
import com.torvatec.connride.navigation.component.BaseMapsComponent
import com.torvatec.connride.navigation.component.BaseMapsComponent.ActiveMapListener
import com.torvatec.connride.navigation.component.BaseMapsComponent.BaseMapUpdateListener
import com.torvatec.connride.navigation.component.BaseMapsComponent.BaseMapsUpdateCallback
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.component.MapLoader.MapLoaderListener
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.tomtom.model.MapRegionTomTom
import com.torvatec.connride.navigation.tomtom.util.MapRegionTomTomUtil
import java.io.File
import java.util.logging.Level

/**
 * Handles the base map update with all the necessary steps to be done.
 * 1. Activate the new map.
 * 2. Get installed map regions of the old base map and map them to the new base map.
 * 3. Mark the old map as deleted.
 */
internal class BaseMapUpdater(
    private val baseMapsComponent: BaseMapsComponent,
    private val mapLoader: MapLoader,
) {

    /**
     * Every result is posted here, so listeners always run on the main thread, whatever thread the
     * component or loader answers on.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reports (false, null, null, null) when there is no active map or no update, and otherwise
     * (true, active map, new map, installed regions).
     */
    fun checkForBaseMapUpdate(listener: BaseMapUpdateListener) {
        baseMapsComponent.requestActiveMap(object : ActiveMapListener {
            override fun onActiveMap(activatedMap: BaseMap?) {
                if (activatedMap == null) {
                    // No active map is reported as "no update", not as an error.
                    postListenerResult(listener, false, null, null, null)
                    return
                }

                // Only a base map of version 2018.03 is checked for an update.
                if ("2018.03" == activatedMap.version) {
                    findBaseMapUpdate(activatedMap, listener)
                } else {
                    BaseMapUpdateLogger.logger.fine("No base map update found for " + activatedMap.directory + ", " + activatedMap.version)
                    postListenerResult(listener, false, null, null, null)
                }
            }
        })
    }

    /**
     * Detect whether the activated base map has a corresponding newer version.
     */
    private fun findBaseMapUpdate(activeMap: BaseMap, listener: BaseMapUpdateListener) {
        // If several maps match, only the first is used.
        baseMapsComponent.requestAvailableMaps { maps: List<BaseMap> ->
            // The update is the 2018.06 map with the same name.
            val newBaseMap = maps.firstOrNull { baseMap ->
                "2018.06" == baseMap.version && activeMap.name == baseMap.name
            }

            if (newBaseMap != null) {
                BaseMapUpdateLogger.logger.fine("${activeMap.directory}, ${activeMap.version} can be udpated to ${newBaseMap.directory}, ${newBaseMap.version}")
                mapLoader.requestInstalledMapRegions(object : MapLoaderListener {
                    // A failed region query still reports the update, but with no regions to
                    // migrate.
                    override fun onError(error: MapLoader.Error) {
                        postListenerResult(listener, true, activeMap, newBaseMap, emptyList())
                    }

                    override fun onMapRegions(mapRegions: List<MapRegion>) {
                        postListenerResult(listener, true, activeMap, newBaseMap, mapRegions)
                    }
                })
            } else {
                BaseMapUpdateLogger.logger.fine("No base map update found for " + activeMap.directory + ", " + activeMap.version)
                postListenerResult(listener, false, null, null, null)
            }
        }
    }

    /**
     * Updates from the current base map to the new base map.
     */
    fun updateMap(
        currentMap: BaseMap,
        newMap: BaseMap,
        currentInstalledMapRegionsToMigrate: List<MapRegion>,
        listener: BaseMapsUpdateCallback,
    ) {
        // Migration must start from the old map being active. Activating it only when it is not
        // already active avoids a needless activation.
        if (baseMapsComponent.activeMap != null && baseMapsComponent.activeMap == currentMap) {
            // No need to activate the old map here again, in case it is already activated.
            migrateInstalledRegions(currentMap, newMap, currentInstalledMapRegionsToMigrate, listener)
        } else {
            // First, activate the current map.
            BaseMapUpdateLogger.logger.fine("Updating " + currentMap.directory + ", " + currentMap.version + " to " + newMap.directory + ", " + newMap.version)

            baseMapsComponent.activateMap(currentMap, object : ActiveMapListener {
                override fun onActiveMap(activatedMap: BaseMap?) {
                    if (activatedMap == null) {
                        postError(listener, "Can't activate current map: $currentMap")
                        return
                    }
                    migrateInstalledRegions(currentMap, newMap, currentInstalledMapRegionsToMigrate, listener)
                }
            })
        }
    }

    /**
     * Activates the new map, reports the regions of the old map that are to be installed on the new map and marks the
     * old map as deleted.
     *
     * @param oldMap   The old base map with installed regions.
     * @param newMap   The new base map so the new regions can be activated.
     * @param mapRegions list of regions to update (installed regions on old base map).
     * @param callback the callback to communicate the behavior of activating the new map.
     */
    private fun migrateInstalledRegions(
        oldMap: BaseMap,
        newMap: BaseMap,
        mapRegions: List<MapRegion>,
        callback: BaseMapsUpdateCallback,
    ) {
        // Map all installed regions from the installed map to the new regions on the new map
        val castRegions = MapRegionTomTomUtil.toMapRegionTomTomList(mapRegions)
        // Only entries of type REGION are carried over; other types are dropped. Type, id and name
        // are kept, and only mapId may change.
        val regionsToUpdate = castRegions
            .filter { region: MapRegionTomTom -> MapRegionTomTom.Type.REGION == region.type } // Migrate only regions
            .map { region: MapRegionTomTom ->
                // Map id 4668057 is replaced by 4668059.
                val newToBeDownloadedRegionId = if (region.mapId == 4668057) 4668059 else region.mapId
                MapRegionTomTom(region.type, region.id, newToBeDownloadedRegionId, region.name)
            }

        // Skips building a log line for each region when FINE is off.
        if (BaseMapUpdateLogger.logger.isLoggable(Level.FINE)) {
            BaseMapUpdateLogger.logger.fine("Regions to update:")
            regionsToUpdate.forEach { region: MapRegionTomTom -> BaseMapUpdateLogger.logger.fine(". $region") }
        }

        /*
           Once the new map is active, get all the available regions on it to check if the regions to update
           are available.
         */
        baseMapsComponent.addActiveMapListener(object : ActiveMapListener {
            // Registered before activateMap below, so the activation event of the new map cannot
            // be missed.
            override fun onActiveMap(activatedMap: BaseMap?) {
                // Removed on the first event, so only the next activation after registration is
                // handled.
                baseMapsComponent.removeActiveMapListener(this)
                if (activatedMap == null) {
                    // Returns before the old map is marked as deleted, so it stays usable.
                    postError(callback, "Can't activate new map: $newMap")
                    return
                }

                // All available map regions on the new map.
                mapLoader.requestAvailableMapRegions(object : MapLoaderListener {
                    // On failure the old map is not marked as deleted.
                    override fun onError(error: MapLoader.Error) = postError(callback, "Unable to get available map regions for new map: $error")

                    override fun onMapRegions(mapRegions: List<MapRegion>) {
                        val availableMapRegions = MapRegionTomTomUtil.toTomTomRegions(mapRegions)
                        // Regions to install: not yet installed regions of the new map that are among the regions to update.
                        postMapRegions(
                            callback,
                            activatedMap,
                            availableMapRegions.filter { region: MapRegionTomTom ->
                                MapRegionState.INSTALLED != region.getState() && MapRegionTomTom.Type.REGION == region.type && regionsToUpdate.contains(region)
                            },
                        )

                        // Delete the old map.
                        deleteOldMap(oldMap)
                    }
                })
            }
        })

        // The result is only logged here; success and failure are handled by the listener
        // registered above.
        baseMapsComponent.activateMap(newMap) { newBaseMap: BaseMap? ->
            if (newBaseMap != null) {
                BaseMapUpdateLogger.logger.fine("New map was activated: " + newBaseMap.directory + ", " + newBaseMap.version)
            }
        }
    }

    /**
     * The map files stay on disk; only a ".deleted" marker file is created. Nothing happens if the
     * directory is already gone, and an existing marker is left unchanged.
     */
    private fun deleteOldMap(oldMap: BaseMap) {
        // Mark the old map as deleted
        val baseMapDirectory = oldMap.directory
        if (baseMapDirectory.exists()) {
            BaseMapUpdateLogger.logger.fine("Delete base map: $baseMapDirectory")
            File(baseMapDirectory, ".deleted").createNewFile()
        }
    }

    private fun postListenerResult(listener: BaseMapUpdateListener, isUpdateMandatory: Boolean, currentBaseMap: BaseMap?, newBaseMap: BaseMap?, regionsToUpdate: List<MapRegion>?) {
        handler.post { listener.onResult(isUpdateMandatory, currentBaseMap, newBaseMap, regionsToUpdate) }
    }

    /**
     * Every error gets the same prefix, whatever step failed.
     */
    private fun postError(listener: BaseMapsUpdateCallback, error: String) {
        handler.post {
            listener.onError("Unable to get available map regions for new map: $error")
        }
    }

    private fun postMapRegions(listener: BaseMapsUpdateCallback, newMap: BaseMap, mapRegionsToInstall: List<MapRegion>) {
        handler.post {
            listener.onMapRegionsToInstall(newMap, mapRegionsToInstall)
        }
    }
}
