/*
 * Holds two fixed lookups for the navigation adapter: the string resource ids that name map
 * regions, one for leaf regions and one for parent regions, and a table that turns the navigation
 * library's standard POI category ids into the app's POI types.
 */
package com.torvatec.connride.navigation.tomtom.go

import com.torvatec.connride.R
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.navigation.model.PoiCategoryType.*

/** Texts of the navigation adapter. */
object TomTomStrings {
    @JvmField val leafRegionName = R.string.navigation_map_region_leaf
    @JvmField val parentRegionName = R.string.navigation_map_region_parent
}

/** The app's POI types for each standard POI category id of the navigation library. */
object TomTomPoiCategoryMap {
    /**
     * Each key maps to a one-element list. An id that is not listed has no entry, so map[id]
     * returns null for it rather than an empty list.
     */
    val map: Map<Int, List<PoiCategoryType>> = mapOf(
        7311 to listOf(POI_CATEGORY_TYPE_PETROL_STATION),
        7309 to listOf(POI_CATEGORY_TYPE_EVS_CHARGING_STATION),
        7315 to listOf(POI_CATEGORY_TYPE_RESTAURANT),
        7314 to listOf(POI_CATEGORY_TYPE_HOTEL_MOTEL),
        7369 to listOf(POI_CATEGORY_TYPE_OPEN_PARKING),
        7313 to listOf(POI_CATEGORY_TYPE_PARKING_GARAGE),
        7395 to listOf(POI_CATEGORY_TYPE_REST_AREA),
        7321 to listOf(POI_CATEGORY_TYPE_HOSPITAL),
        7326 to listOf(POI_CATEGORY_TYPE_PHARMACY),
        9910 to listOf(POI_CATEGORY_TYPE_MOTOR_CYCLE_DEALERSHIP),
        7310 to listOf(POI_CATEGORY_TYPE_VEHICLE_REPAIR),
        7376 to listOf(POI_CATEGORY_TYPE_TOURIST_ATTRACTION)
    )
}
