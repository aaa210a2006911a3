/*
 * Serializable charging-station search result whose sorting options, POI filters and derived
 * location default to null when omitted.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * Decoding fails when translationsVersion, filtersVersion or items is missing, since they lack
 * defaults.
 */
@Serializable
data class ChargingStationSearchResponse(
    val translationsVersion: String,
    val filtersVersion: String,
    val items: List<ChargingStationSearchResultItem>,
    val sortingOptions: List<SortingOption>? = null,
    val poiFilters: List<POIFilter>? = null,
    val derivedSearchLocation: DerivedSearchLocation? = null,
)
