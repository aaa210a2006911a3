/*
 * Declared nowhere: written from its caller, the cradle's ride preview (CradleTripPreviewHelper),
 * which asks before downloading the missing maps of a track whether the rider must first see the
 * base maps hint or the legal disclaimer. Both read the navigation's base maps (BaseMapsComponent).
 */
package com.torvatec.connride.utils

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.BaseMap
import com.torvatec.connride.navigation.model.BaseMapType
import com.torvatec.connride.navigation.model.MapConfig
import com.torvatec.connride.navigation.model.MapRegion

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
}
