/*
 * Models the decoded reply to a dealer search.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as empty strings or lists, since every field has a default.
 */
@Serializable
data class DealerSearchResponse(
    val filtersVersion: String = "",
    val items: List<Item> = emptyList(),
    val poiFilters: List<PoiFilter> = emptyList(),
    val sortingOptions: List<String> = emptyList(),
    val translationsVersion: String = "",
)
