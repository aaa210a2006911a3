/*
 * Extends PlaceEntity with a favorite flag and with several var fields that the constructor does
 * not take: location type, category, brand, opening hours, phone number and charging extension. It
 * also derives display strings from note, shortName and referenceId. copy therefore rebuilds the
 * place through the constructor and then assigns each remaining field.
 */
package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.event.events.analytics.AnalyticsContext
import java.net.URI

class Place(
    id: Long = 0,
    title: String? = null,
    address: String? = null,
    latitude: Double? = null,
    longitude: Double? = null,
    street: String? = null,
    postalCode: String? = null,
    city: String? = null,
    country: String? = null,
    val isFavorite: Boolean = false,
    uniqueId: String? = null,
    cloudVersion: Int? = null,
    isSynced: Boolean = false
) : PlaceEntity(id, title, address, latitude, longitude, street, postalCode, city, country, uniqueId, cloudVersion, isSynced) {

    var locationType: Type? = null

    /** What a search result tells of the place beside its address; not stored. */
    var category: String? = null
    var brand: String? = null
    var openingHours: String? = null
    var phoneNumber: String? = null
    /** A charging station's provider, charge points and their availability (not stored). */
    var extension: ChargingPoiPlaceExtension? = null

    /** A search suggestion without a position, which stands for its text. */
    val isSearchQuery: Boolean
        get() = locationSource == AnalyticsContext.LocationSource.SEARCH

    /**
     * Shows note, or "-" when it is null or empty.
     */
    val secondaryLabelOrDash: String
        get() = if (note.isNullOrEmpty()) "-" else note!!
    val tertiaryLabelOrDash: String
        get() = if (shortName.isNullOrEmpty()) "-" else shortName!!
    /**
     * Parses referenceId as a URI and yields its host, so a web address gives just its host name.
     * If parsing throws, for example because referenceId is null (URI rejects null) or contains
     * illegal characters, it returns the raw referenceId when non-empty, else "-".
     */
    val websiteHost: String
        get() = try {
            val uri = URI(referenceId)
            uri.host
        } catch (e: Exception) {
            referenceId?.takeIf { it.isNotEmpty() } ?: "-"
        }

    /**
     * Leaves out note, shortName, referenceId and the fields outside the constructor, so two
     * places differing only there print alike.
     */
    override fun toString(): String =
        "Place(id=$id, title=$title, address=$address, latitude=$latitude, longitude=$longitude, street=$street, postalCode=$postalCode, " +
            "city=$city, country=$country, locationSource=$locationSource, " +
            "isFavorite=$isFavorite, uniqueId=$uniqueId, cloudVersion=$cloudVersion, " +
            "isSynced=$isSynced)"

    /**
     * isSynced defaults to false, not to this.isSynced, so a copy is marked unsynced unless the
     * caller passes true.
     */
    fun copy(
        id: Long = this.id,
        title: String? = this.title,
        address: String? = this.address,
        latitude: Double? = this.latitude,
        longitude: Double? = this.longitude,
        street: String? = this.street,
        postalCode: String? = this.postalCode,
        city: String? = this.city,
        country: String? = this.country,
        locationSource: AnalyticsContext.LocationSource = this.locationSource,
        isFavorite: Boolean = this.isFavorite,
        uniqueId: String? = this.uniqueId,
        cloudVersion: Int? = this.cloudVersion,
        isSynced: Boolean = false,
        note: String? = this.note,
        referenceId: String? = this.referenceId,
        shortName: String? = this.shortName,
        locationType: Type? = this.locationType,
        category: String? = this.category,
        brand: String? = this.brand,
        openingHours: String? = this.openingHours,
        phoneNumber: String? = this.phoneNumber,
        extension: ChargingPoiPlaceExtension? = this.extension
    ): Place {
        // The constructor takes neither locationSource nor the fields below, so they are set
        // afterwards one by one. Any new field outside the constructor must be added here too, or
        // copies will drop it.
        val place = Place(id, title, address, latitude, longitude, street, postalCode, city, country, isFavorite, uniqueId, cloudVersion, isSynced)
        place.locationSource = locationSource
        place.note = note
        place.shortName = shortName
        place.referenceId = referenceId
        place.locationType = locationType
        place.category = category
        place.brand = brand
        place.openingHours = openingHours
        place.phoneNumber = phoneNumber
        place.extension = extension

        return place
    }

    enum class Type {
        DEALER
    }
}
