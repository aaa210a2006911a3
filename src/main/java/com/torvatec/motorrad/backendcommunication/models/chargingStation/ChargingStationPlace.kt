/*
 * Models one place record decoded from JSON with kotlinx.serialization, with each property bound
 * to its JSON key by @SerialName. Only providerId and providerPlaceId lack defaults, so a payload
 * missing either one fails to decode, while every other absent key yields null. childrenPois nests
 * more ChargingStationPlace objects, so a single decode can build a tree of places. The nested
 * enums limit placeType and addressType to fixed sets of strings.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Place in routing capability
 *
 * @param providerPlaceId Place ID in the context of a certain data provider.
 * @param title Name of the place.
 * @param formattedAddress An optional formatted address, if a formatting is
 * available for the current place.
 * @param entrances An array of the places entrances.
 * @param secondaryCategories All categories except the primary one.
 * @param foodTypes provided by the place
 * @param refueling contains refueling information specific to this place
 * @param parking contains parking information specific to this place
 * @param charging contains charging information specific to this place
 * @param nearbyPois an array of nearby points of interest.
 * @param poiTags the tags of a point of interest.
 * @param advertisement defines that this POI has advertisement properties
 */
@Serializable
public data class ChargingStationPlace(

    @SerialName("providerId") public val providerId: Int,
    @SerialName("providerPlaceId") public val providerPlaceId: String,
    @SerialName("provider") public val provider: String? = null,

    @SerialName("title") public val title: String? = null,
    @SerialName("position") public val position: WgsPosition? = null,
    @SerialName("address") public val address: ChargingStationAddress? = null,
    @SerialName("formattedAddress") public val formattedAddress: String? = null,
    @SerialName("entrances") public val entrances: List<NamedPosition>? = null,
    @SerialName("placeType") public val placeType: PlaceType? = null,
    @SerialName("addressType") public val addressType: AddressType? = null,
    @SerialName("category") public val category: PoiCategory? = null,
    @SerialName("secondaryCategories") public val secondaryCategories: List<PoiCategory>? = null,
    @SerialName("staticIconDiscriminator") public val staticIconDiscriminator: StaticIconDiscriminator? = null,
    @SerialName("businessHours") public val businessHours: BusinessHours? = null,
    @SerialName("timeZone") public val timeZone: PlaceAllOfTimeZone? = null,
    @SerialName("reviewSummary") public val reviewSummary: ReviewSummary? = null,
    @SerialName("boundingBox") public val boundingBox: PlaceAllOfBoundingBox? = null,
    @SerialName("phonemes") public val phonemes: Phonemes? = null,
    @SerialName("announcements") public val announcements: List<String>? = null,
    @SerialName("commercial") public val commercial: Commercial? = null,
    @SerialName("foodTypes") public val foodTypes: List<FoodType>? = null,
    @SerialName("foreignIds") public val foreignIds: List<PlaceAllOfForeignIds>? = null,
    @SerialName("refueling") public val refueling: Refueling? = null,
    @SerialName("parking") public val parking: Parking? = null,
    @SerialName("charging") public val charging: Charging? = null,
    @SerialName("dealer") public val dealer: ChargingStationDealer? = null,
    @SerialName("availability") public val availability: ChargingStationAvailability? = null,
    @SerialName("images") public val images: List<DetailsImage>? = null,
    @SerialName("contact") public val contact: OnlineSalesContact? = null,
    @SerialName("additions") public val additions: List<String>? = null,
    @SerialName("childrenPois") public val childrenPois: List<ChargingStationPlace>? = null,
    @SerialName("appReferences") public val appReferences: PlaceAllOfAppReferences? = null,
    @SerialName("nearbyPois") public val nearbyPois: List<NearbyPOI>? = null,
    @SerialName("poiTags") public val poiTags: List<String>? = null,
    @SerialName("advertisement") public val advertisement: ResponseAdvertisementProperties? = null,
) {

    /**
     * place type
     *
     * Values: ADDRESS, POI
     */

    public enum class PlaceType(public val value: String) {
        @SerialName(value = "ADDRESS")
        ADDRESS("ADDRESS"),
        /**
         * With a default Json configuration, a placeType string other than ADDRESS or POI makes
         * decoding of the whole place throw, rather than leaving this field null.
         */
        @SerialName(value = "POI")
        POI("POI"),
    }

    /**
     * address type
     *
     * Values: COUNTRY, REGION, CITY, POSTAL_CODE, DISTRICT, STREET, BLOCK, SUBBLOCK, HOUSE_NUMBER, INTERSECTION
     */

    public enum class AddressType(public val value: String) {
        @SerialName(value = "COUNTRY")
        COUNTRY("COUNTRY"),
        @SerialName(value = "REGION")
        REGION("REGION"),
        @SerialName(value = "CITY")
        CITY("CITY"),
        @SerialName(value = "POSTAL_CODE")
        POSTAL_CODE("POSTAL_CODE"),
        @SerialName(value = "DISTRICT")
        DISTRICT("DISTRICT"),
        @SerialName(value = "STREET")
        STREET("STREET"),
        @SerialName(value = "BLOCK")
        BLOCK("BLOCK"),
        /**
         * SUBBLOCK is one token on the wire, whereas POSTAL_CODE and HOUSE_NUMBER keep an
         * underscore. Input must match these spellings exactly, including case.
         */
        @SerialName(value = "SUBBLOCK")
        SUBBLOCK("SUBBLOCK"),
        @SerialName(value = "HOUSE_NUMBER")
        HOUSE_NUMBER("HOUSE_NUMBER"),
        @SerialName(value = "INTERSECTION")
        INTERSECTION("INTERSECTION"),
    }
}
