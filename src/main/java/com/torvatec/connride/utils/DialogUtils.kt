/*
 * Declared nowhere: written from its caller, the cradle's ride preview (CradleTripPreviewHelper),
 * which asks before downloading the missing maps of a track whether the rider must first see the
 * base maps hint or the legal disclaimer. Both read the navigation's base maps (BaseMapsComponent).
 * The map regions download screen (DownloadRegionsFragment) asks the same two, then which regions
 * the map loader lets it download ([checkPermissions]).
 */
package com.torvatec.connride.utils

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.BaseMapType
import com.torvatec.connride.navigation.model.MapConfig
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.util.MapRegionUtils

object DialogUtils {

    private val activeBaseMap: BaseMap?
        get() = if (NavigationManager.isInitialized()) NavigationManager.getInstance().baseMapsComponent?.activeMap else null

    /** Regions to download while no base map is active: the hint says that they need one. */
    fun needsBaseMapsHint(regions: List<MapRegion>): Boolean = regions.isNotEmpty() && activeBaseMap == null

    /**
     * Regions to download with the Japan or Korea base map, whose regions may only be downloaded
     * inside their country (MapDownloadPolicy): the rider accepts that first.
     */
    fun needsLegalDisclaimer(regions: List<MapRegion>): Boolean =
        regions.isNotEmpty() && activeBaseMap?.let { MapConfig.parseBaseMapType(it.name) } in
            listOf(BaseMapType.BASE_MAP_TYPE_JAPAN, BaseMapType.BASE_MAP_TYPE_KOREA)

    /**
     * Hands on, one at a time, each of [regions] whose download the map loader permits now: one
     * not installed, corrupted, failed or with an update. With [withSubRegions], a region with
     * sub-regions stands for those of its leaves (MapRegionUtils.getUninstalledRegions).
     */
    fun checkPermissions(regions: List<MapRegion>, withSubRegions: Boolean, onPermitted: (MapRegion) -> Unit) {
        val permitted = if (withSubRegions) MapRegionUtils.getUninstalledRegions(regions) else
            regions.filter { it.state in listOf(MapRegionState.NOT_INSTALLED, MapRegionState.CORRUPTED,
                MapRegionState.INSTALLATION_FAILED, MapRegionState.UPDATABLE) }
        MapRegionUtils.sortByName(permitted).forEach(onPermitted)
    }
}
