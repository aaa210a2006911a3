/*
 * Holds the parameters of an extended search as a kotlinx.serialization request body. Nearly every
 * field is nullable with a default, so callers set only what they need, and the var fields can
 * still be changed after construction, before encoding.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class SearchExtendedRequest(
    val searchLocation: String,
    var query: String? = null,
    var categories: MutableList<String>? = null,
    @EncodeDefault var categoryType: CategoryType? = CategoryType.LOS,
    @EncodeDefault var searchLocationType: SearchLocationType? = SearchLocationType.POINT,
    val countryFilter: MutableList<CountryFilterInner>? = null,
    var maxSearchDistance: Double? = null,
    @EncodeDefault var maxResults: Int? = 20,
        var origin: String? = null,
    val preferredFuelTypeFamily: FuelTypeFamily? = null,
    var poiFilters: MutableList<POIFilterRequestValue>? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    var ignoreNaviPublish: Boolean? = false,
    @EncodeDefault var sortingOptions: SortingOption? = SortingOption.RELEVANCE,
    val includeSources: MutableList<String>? = null,
    val excludeSources: List<RequestExcludeSources>? = null,
    var includeProperties: List<RequestIncludeProperties>? = null,
        var chargingCapabilities: List<ChargingCapabilities>? = null,
    val charging: ChargingRequestParameters? = null,
    val sensorContext: SensorContext? = null,
    val guidanceContext: GuidanceContext? = null,
    val rangeContext: RangeContext? = null,
        val advertisementContext: RequestAdvertisementProperties? = null
) {
        /**
         * Each constant carries a string in value, which here matches the constant's name.
         */
        enum class ChargingCapabilities(val value: String) {
                DC("DC"),
                AC("AC"),
                PNC("PNC"),
                NONE("NONE")
        }
}
