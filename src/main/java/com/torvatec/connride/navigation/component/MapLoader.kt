package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapConfig
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.model.MapUpdateInfo
import java.util.EnumSet

/** Hears the changes of the map regions of a [MapLoader]. */
interface MapLoadListeners {
    fun onMapRegionsChanged(mapLoader: MapLoader) {}
    fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) {}
    fun onMapRegionInstalled(mapLoader: MapLoader, mapRegion: MapRegion) {}
    fun onMapRegionInstallationFailed(mapLoader: MapLoader, mapRegion: MapRegion) {}
    fun onMapRegionUninstalled(mapLoader: MapLoader, mapRegion: MapRegion) {}
}

/**
 * The offline maps: the tree of regions with their states, the regions at a position or along a
 * track, and their download, update and removal.
 */
abstract class MapLoader : NavigationComponent() {

    /** Why a region operation failed. */
    enum class Error { INSTALLATION_FAILED }

    /**
     * The download screens' listener: the [MapLoadListeners] callbacks per region, an updatable
     * region reported as updated.
     */
    interface MapRegionListener : MapLoadListeners {
        fun onMapRegionQueued(region: MapRegion) {}
        fun onMapRegionUpdated(region: MapRegion) {}
        fun onMapRegionChanged(region: MapRegion) {}
        fun onMapRegionInstalled(mapRegion: MapRegion) {}
        fun onMapRegionRemoved(region: MapRegion) {}
        fun onMapRegionsRefreshed() {}
        fun onMapRegionFailed(mapRegion: MapRegion, error: Error) {}

        override fun onMapRegionsChanged(mapLoader: MapLoader) = onMapRegionsRefreshed()
        override fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) =
            if (mapRegion.state == MapRegionState.UPDATABLE) onMapRegionUpdated(mapRegion) else onMapRegionChanged(mapRegion)
        override fun onMapRegionInstalled(mapLoader: MapLoader, mapRegion: MapRegion) = onMapRegionInstalled(mapRegion)
        override fun onMapRegionInstallationFailed(mapLoader: MapLoader, mapRegion: MapRegion) =
            onMapRegionFailed(mapRegion, Error.INSTALLATION_FAILED)
        override fun onMapRegionUninstalled(mapLoader: MapLoader, mapRegion: MapRegion) = onMapRegionRemoved(mapRegion)
    }

    /** A [MapRegionListener] that also hears added regions and a changed region list under these names. */
    abstract class SimpleMapRegionListener : MapRegionListener {
        open fun onMapRegionAdded(mapRegion: MapRegion) {}
        open fun onMapRegionsChanged() {}

        override fun onMapRegionInstalled(mapRegion: MapRegion) = onMapRegionAdded(mapRegion)
        override fun onMapRegionsRefreshed() = onMapRegionsChanged()
    }

    /** Receives the requested map regions. */
    interface MapLoaderListener {
        fun onMapRegions(mapRegions: List<MapRegion>)
        fun onMapRegionsFailed(reason: Error)
    }

    fun requestMapRegions(listener: MapLoaderListener) = getAllMapRegions { listener.onMapRegions(it) }

    fun getFilteredMapRegions(filter: EnumSet<MapRegionState>, listener: MapLoaderListener) =
        getMapRegionsByState(filter) { listener.onMapRegions(it) }

    /** Receives the scale at which to show a position. */
    interface CenterScaleCallback {
        fun onCenterScale(scale: com.torvatec.connride.navigation.view.MapFragment.CenterScale)
    }

    /** A position is shown in detail where a map region is installed, else in the overview. */
    fun requestCenterScale(position: GeoPosition, callback: CenterScaleCallback) =
        checkMapRegionInstalledAtPosition(position) { inStore, _ ->
            callback.onCenterScale(
                if (inStore) com.torvatec.connride.navigation.view.MapFragment.CenterScale.DEFAULT
                else com.torvatec.connride.navigation.view.MapFragment.CenterScale.OVERVIEW
            )
        }

    fun addMapRegionListener(listener: MapRegionListener) = addListener(listener)

    fun removeMapRegionListener(listener: MapRegionListener) = removeListener(listener)

    companion object {
        /** The map loader of the navigation. */
        @JvmStatic
        fun getInstance(): MapLoader = NavigationManager.getInstance().mapLoader
    }

    abstract fun addListener(listener: MapLoadListeners)

    abstract fun removeListener(listener: MapLoadListeners)

    abstract fun getAllMapRegions(onMapRegionsAvailable: (List<MapRegion>) -> Unit)

    abstract fun getInstalledMapRegions(onMapRegionsAvailable: (List<MapRegion>) -> Unit)

    abstract fun getMapRegionsByState(filter: EnumSet<MapRegionState>, onMapRegionsAvailable: (List<MapRegion>) -> Unit)

    abstract fun getFetchingMapRegions(): List<MapRegion>

    abstract fun getMapRegionsAtPosition(position: GeoPosition, config: MapConfig?, onMapRegionsAtPosition: (mapRegions: List<MapRegion>?) -> Unit)

    abstract fun getMapRegionsAlongTrack(
        track: List<GeoPosition>,
        onMapRegionsAlongTrack: (success: Boolean, percentProcessed: Int?, mapRegions: List<MapRegion>?) -> Unit
    )

    abstract fun checkMapRegionInstalledAtPosition(
        position: GeoPosition,
        onMapRegionInstalledAtPosition: (inStore: Boolean, mapRegions: List<MapRegion>) -> Unit
    )

    abstract fun findMatchingMapRegion(mapRegion: MapRegion): MapRegion?

    abstract fun downloadMapRegions(mapRegions: List<MapRegion>)

    abstract fun uninstallMapRegions(mapRegions: List<MapRegion>)

    abstract fun cancelMapOperations(mapRegions: List<MapRegion>)

    abstract fun cancelAllMapOperations()

    abstract fun getMapUpdateInfo(onMapUpdateInfoAvailable: (MapUpdateInfo?) -> Unit)
}
