/*
 * Lists the property names a request can ask to include, each constant holding its wire string as
 * both @SerialName and value so JSON and toString agree. The values mix three upper-case keywords
 * with camelCase paths such as "poiFilters" and dotted paths under "items.place". In constant
 * names each dot of the path becomes _PERIOD_, and camelCase words are split by underscores, so
 * "items.place.foodTypes" becomes ITEMS_PERIOD_PLACE_PERIOD_FOOD_TYPES.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RequestIncludeProperties(val value: String) {
    /**
     * Upper-case keywords; unlike the entries below, their wire strings equal the constant names
     * exactly.
     */
    @SerialName("NONE")
    NONE("NONE"),
    @SerialName("ALL")
    ALL("ALL"),
    @SerialName("PLACE_BASE")
    PLACE_BASE("PLACE_BASE"),
    /**
     * Top-level camelCase names with no "items.place" prefix.
     */
    @SerialName("sortingOptions")
    SORTING_OPTIONS("sortingOptions"),
    @SerialName("poiFilters")
    POI_FILTERS("poiFilters"),
    /**
     * Every entry from here to the end is a path under "items.place".
     */
    @SerialName("items.place.businessHours")
    ITEMS_PERIOD_PLACE_PERIOD_BUSINESS_HOURS("items.place.businessHours"),
    @SerialName("items.place.timeZone")
    ITEMS_PERIOD_PLACE_PERIOD_TIME_ZONE("items.place.timeZone"),
    @SerialName("items.place.reviewSummary")
    ITEMS_PERIOD_PLACE_PERIOD_REVIEW_SUMMARY("items.place.reviewSummary"),
    @SerialName("items.place.boundingBox")
    ITEMS_PERIOD_PLACE_PERIOD_BOUNDING_BOX("items.place.boundingBox"),
    @SerialName("items.place.phonemes")
    ITEMS_PERIOD_PLACE_PERIOD_PHONEMES("items.place.phonemes"),
    @SerialName("items.place.announcements")
    ITEMS_PERIOD_PLACE_PERIOD_ANNOUNCEMENTS("items.place.announcements"),
    @SerialName("items.place.commercial")
    ITEMS_PERIOD_PLACE_PERIOD_COMMERCIAL("items.place.commercial"),
    /**
     * These two paths sit one level deeper than "items.place.commercial", and each is a separate
     * constant from it.
     */
    @SerialName("items.place.commercial.priceSummary")
    ITEMS_PERIOD_PLACE_PERIOD_COMMERCIAL_PERIOD_PRICE_SUMMARY("items.place.commercial.priceSummary"),
    @SerialName("items.place.commercial.priceStructured")
    ITEMS_PERIOD_PLACE_PERIOD_COMMERCIAL_PERIOD_PRICE_STRUCTURED("items.place.commercial.priceStructured"),
    @SerialName("items.place.foodTypes")
    ITEMS_PERIOD_PLACE_PERIOD_FOOD_TYPES("items.place.foodTypes"),
    @SerialName("items.place.foreignIds")
    ITEMS_PERIOD_PLACE_PERIOD_FOREIGN_IDS("items.place.foreignIds"),
    @SerialName("items.place.refueling")
    ITEMS_PERIOD_PLACE_PERIOD_REFUELING("items.place.refueling"),
    @SerialName("items.place.parking")
    ITEMS_PERIOD_PLACE_PERIOD_PARKING("items.place.parking"),
    @SerialName("items.place.charging")
    ITEMS_PERIOD_PLACE_PERIOD_CHARGING("items.place.charging"),
    @SerialName("items.place.dealer")
    ITEMS_PERIOD_PLACE_PERIOD_DEALER("items.place.dealer"),
    @SerialName("items.place.availability")
    ITEMS_PERIOD_PLACE_PERIOD_AVAILABILITY("items.place.availability"),
    @SerialName("items.place.imageUrls")
    ITEMS_PERIOD_PLACE_PERIOD_IMAGE_URLS("items.place.imageUrls"),
    @SerialName("items.place.contact")
    ITEMS_PERIOD_PLACE_PERIOD_CONTACT("items.place.contact"),
    @SerialName("items.place.additions")
    ITEMS_PERIOD_PLACE_PERIOD_ADDITIONS("items.place.additions"),
    @SerialName("items.place.childrenPois")
    ITEMS_PERIOD_PLACE_PERIOD_CHILDREN_POIS("items.place.childrenPois"),
    @SerialName("items.place.appReferences")
    ITEMS_PERIOD_PLACE_PERIOD_APP_REFERENCES("items.place.appReferences"),
    @SerialName("items.place.nearbyPois")
    ITEMS_PERIOD_PLACE_PERIOD_NEARBY_POIS("items.place.nearbyPois");

    /**
     * Returns the wire string instead of the constant name, so ITEMS_PERIOD_PLACE_PERIOD_TIME_ZONE
     * prints as "items.place.timeZone".
     */
    override fun toString(): String {
        return value
    }
}
