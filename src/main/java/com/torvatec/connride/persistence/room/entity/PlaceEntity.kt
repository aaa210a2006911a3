package com.torvatec.connride.persistence.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.torvatec.connride.event.events.analytics.AnalyticsContext

/**
 * Contains details about a place.
 */
@Entity
open class PlaceEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0L,
        val title: String? = null,
        val address: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val street: String? = null,
        val postalCode: String? = null,
        val city: String? = null,
        val country: String? = null,
        /**
         * Unique id for this item.
         */
        @ColumnInfo(index = true)
        val uniqueId: String? = null,
        /**
         * The version of this item in the cloud.
         */
        val cloudVersion: Int? = null,
        /**
         * Specifies if this [PlaceEntity] is synced.
         */
        val isSynced: Boolean = false
) {
    var shortName: String? = null
    var note: String? = null

    var referenceId: String? = null

    /**
     * This is a hint where this place originally comes from.
     */
    var locationSource = AnalyticsContext.LocationSource.NONE

    /**
     * Compares another object to this [com.torvatec.connride.persistence.room.entity.PlaceEntity].
     * The id is only compared if [compareId] is set.
     *
     * @param other Another, maybe equal, [com.torvatec.connride.persistence.room.entity.PlaceEntity].
     * @param compareId Boolean that will specify if the primary key should be used for comparison.
     */
    fun equalsComparingId(other: Any?, compareId: Boolean): Boolean {
        if (this === other) return true
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // PlaceEntity, and equality stays symmetric.
        if (javaClass != other?.javaClass) return false

        other as PlaceEntity

        // With compareId false, two places that differ only in id still match.
        if (compareId && id != other.id) return false
        if (title != other.title) return false
        if (address != other.address) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (street != other.street) return false
        if (postalCode != other.postalCode) return false
        if (city != other.city) return false
        if (country != other.country) return false
        // uniqueId, cloudVersion, shortName, note, referenceId and locationSource are not
        // compared.
        if (isSynced != other.isSynced) return false

        return true
    }

    override fun equals(other: Any?) = equalsComparingId(other, true)

    /**
     * Hashes only fields that equals compares, so equal entities always hash alike. Because id is
     * hashed, places matched with compareId false can still hash differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        return result
    }

    /**
     * Text made only of whitespace counts as no address.
     */
    fun hasAddress() = address.isNullOrBlank().not()

    fun hasName() = title.isNullOrBlank().not()

    /**
     * A null or NaN coordinate gives false, because null == false is false.
     */
    fun hasCoordinates() = latitude?.isNaN() == false && longitude?.isNaN() == false

    fun hasTitle() = title.isNullOrBlank().not()

    override fun toString(): String {
        return "PlaceEntity(id=$id, title=$title, address=$address, latitude=$latitude, longitude=$longitude," +
                " street=$street, postalCode=$postalCode, city=$city, country=$country, locationSource=$locationSource," +
                " uniqueId=$uniqueId, cloudVersion=$cloudVersion, isSynced=$isSynced)"
    }
}
