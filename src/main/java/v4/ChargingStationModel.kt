package v4

import com.torvatec.connride.network.chargingstationsearch.models.ChargePoint
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationAuthenticationOption
import com.torvatec.connride.persistence.room.entity.ChargingPoiPlaceExtension
import com.torvatec.connride.persistence.room.entity.Place

/**
 * One charging station of a search answer: its provider's id ([placeId]), address, position,
 * distance from the search centre, opening hours, charge points and authentication options.
 */
data class ChargingStationModel(
    val title: String?,
    val placeId: String,
    val operatorName: String?,
    val street: String?,
    val houseNumber: String?,
    val postalCode: String?,
    val city: String?,
    val country: String?,
    val lat: Double?,
    val lng: Double?,
    val distanceInKm: Double,
    val businessHours: String?,
    val hasOpenFalgJson: Boolean,
    val chargePoints: List<ChargePoint>?,
    val authentications: List<ChargingStationAuthenticationOption>?,
    val lastUpdated: Long = System.currentTimeMillis(),
) {
    /** The station as a place, its charge points in its extension. */
    val place: Place
        get() = Place(
            title = title,
            latitude = lat,
            longitude = lng,
            street = listOfNotNull(street, houseNumber).joinToString(" ").ifEmpty { null },
            postalCode = postalCode,
            city = city,
            country = country,
        ).apply {
            brand = operatorName
            openingHours = businessHours
            extension = ChargingPoiPlaceExtension(
                providerId = placeId,
                providerPlaceIds = chargePoints.orEmpty().map { it.providerPoiId }.distinct(),
                chargePoints = chargePoints.orEmpty(),
                lastUpdated = lastUpdated,
            )
        }
}
