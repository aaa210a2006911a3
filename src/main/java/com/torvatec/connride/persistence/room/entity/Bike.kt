/*
 * Defines the Room row for one bike. The stored columns hold plain numbers: distances in meters,
 * tire pressures in bar, and latitude and longitude as separate doubles. The @Ignore properties
 * wrap these values in TripDistance, Pressure and GeoPosition objects for runtime use. The
 * secondary constructor builds a row from an identifier, type, name and GeoPosition, and stores
 * NaN coordinates as null. Because several columns are ByteArray, equals and hashCode are written
 * by hand so arrays compare by content, and the two must list the same fields. Unique indices on
 * vin_hash and short_vin_hash make a second row with an equal non-null hash a constraint conflict.
 */
package com.torvatec.connride.persistence.room.entity

import WelviTix.VehicleType
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.torvatec.connride.foundation.measure.Pressure
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.units.PressureUnit
import java.util.Date

/**
 * Entity model class for storing persistent bike info.
 */
@Entity(
    tableName = Bike.TABLE_NAME,
    indices = [
        Index(value = ["vin_hash"], unique = true),
        Index(value = ["short_vin_hash"], unique = true),
    ],
)
data class Bike(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,

    /**
     * Bike identifier as a byte array.
     */
    val identifier: ByteArray = byteArrayOf(),

    @ColumnInfo(name = "vin")
    val vin: String? = null,

    @ColumnInfo(name = "vin_hash")
    val vinHash: ByteArray? = null,

    @ColumnInfo(name = "short_vin_hash")
    val shortVinHash: ByteArray? = null,

    @ColumnInfo(name = "abs_type")
    val absType: Int? = null,

    @ColumnInfo(name = "last_connected_date")
    val lastConnectedDate: Date = Date(),

    @ColumnInfo(name = "last_activated_date")
    val lastActivatedDate: Date = Date(),

    @ColumnInfo(name = "name")
    val name: String? = null,

    @Suppress("ktlint:standard:property-naming")
    @ColumnInfo(name = "vehicle_type")
    val vehicleType: Int = VehicleType.VehicleType_Unknown.value(), // Maps to VehicleType.VehicleType_*.value().

    @ColumnInfo(name = "type_key")
    val typeKey: String? = null,

    @ColumnInfo(name = "last_connected_latitude")
    val lastConnectedLatitude: Double? = null,

    @ColumnInfo(name = "last_connected_longitude")
    val lastConnectedLongitude: Double? = null,

    @ColumnInfo(name = "next_service_due_date")
    val nextServiceDueDate: Date? = null,

    // In Meters
    @ColumnInfo(name = "next_service_remaining_distance")
    val nextServiceRemainingDistance: Long? = null,

    @ColumnInfo(name = "fuel_level")
    val fuelLevel: Int? = null,

    // In Meters
    @ColumnInfo(name = "remaining_range")
    val remainingRange: Long? = null,

    // In bar
    @ColumnInfo(name = "tire_pressure_front")
    val tirePressureFront: Float? = null,

    // In bar
    @ColumnInfo(name = "tire_pressure_rear")
    val tirePressureRear: Float? = null,

    @ColumnInfo(name = "total_connected_distance")
    val totalConnectedDistance: Long = 0L,

    @ColumnInfo(name = "total_connected_duration")
    val totalConnectedDuration: Long = 0L,

    @ColumnInfo(name = "total_mileage")
    val totalMileage: Long? = null,

    @ColumnInfo(name = "trip_1")
    val trip1: Long? = null,

    @ColumnInfo(name = "color")
    val color: String? = null,

    @ColumnInfo(name = "unique_id")
    val uniqueId: String? = null,

    @ColumnInfo(name = "cloud_version")
    val cloudVersion: Int? = null,

    @ColumnInfo(name = "is_synced")
    var isSynced: Boolean = false,

    // The ordinal of the bike's AppMode (k06), as AppMode.fromOrdinal reads it back.
    @ColumnInfo(name = "app_mode")
    val appMode: Int = 0,

) {
    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val mileage: TripDistance? = totalMileage?.let { TripDistance.factory.fromMeters(it) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val connectedDistance: TripDistance = TripDistance.factory.fromMeters(totalConnectedDistance)

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val nextServiceDistance: TripDistance? = nextServiceRemainingDistance?.let { TripDistance.factory.fromMeters(it) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val trip1Distance: TripDistance? = trip1?.let { TripDistance.factory.fromMeters(it) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val frontTirePressure: Pressure? = tirePressureFront?.let { Pressure(it.toDouble(), PressureUnit.BAR) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val rearTirePressure: Pressure? = tirePressureRear?.let { Pressure(it.toDouble(), PressureUnit.BAR) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val remainingRangeDistance: TripDistance? = remainingRange?.let { TripDistance.factory.fromMeters(it) }

    /**
     * Transient column and not part of DB mapping, and only used during runtime
     */
    @Ignore
    val lastConnectedPosition: GeoPosition? = if (lastConnectedLatitude != null && lastConnectedLongitude != null) {
        // A position exists only when both coordinates are stored. For example, latitude 48.1 with
        // a null longitude gives a null lastConnectedPosition, not a half-filled GeoPosition.
        GeoPosition(lastConnectedLatitude, lastConnectedLongitude)
    } else {
        null
    }

    // Every column not passed here takes its default. id is 0L, so autoGenerate assigns the key on
    // insert. Both dates become the current time, and mileage, trip and service values stay null.
    @Ignore
    constructor(
        identifier: ByteArray,
        vehicleType: Int,
        name: String?,
        lastConnectedGeoPosition: GeoPosition,
    ) : this(
        identifier = identifier,
        name = name,
        vehicleType = vehicleType,
        lastConnectedLatitude = if (lastConnectedGeoPosition.latitude.isNaN()) {
            // A NaN latitude is stored as a null column, which also leaves lastConnectedPosition
            // null on the new instance. For example, GeoPosition(NaN, 11.5) yields latitude null
            // and longitude 11.5, so the position is null.
            null
        } else {
            lastConnectedGeoPosition.latitude
        },
        lastConnectedLongitude = if (lastConnectedGeoPosition.longitude.isNaN()) {
            // The longitude is checked on its own, independently of the latitude, with the same
            // NaN-to-null rule.
            null
        } else {
            lastConnectedGeoPosition.longitude
        },
    )

    // Byte arrays are compared by content; uniqueId, cloudVersion and isSynced are not part of equality.
    override fun equals(other: Any?): Boolean {
        // The identity check returns early before comparing about two dozen fields.
        if (this === other) return true
        // Comparing exact runtime classes rejects null and any object of another class.
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail here because of the class check above; it smart-casts other for the
        // field reads below.
        other as Bike

        if (id != other.id) return false
        // identifier is non-null, so an empty array equals only another empty array.
        if (!identifier.contentEquals(other.identifier)) return false
        if (vin != other.vin) return false
        // The nullable contentEquals treats two nulls as equal and null against an array as
        // unequal, so two rows without a vin hash still compare equal.
        if (!vinHash.contentEquals(other.vinHash)) return false
        if (!shortVinHash.contentEquals(other.shortVinHash)) return false
        if (absType != other.absType) return false
        if (lastConnectedDate != other.lastConnectedDate) return false
        if (lastActivatedDate != other.lastActivatedDate) return false
        if (name != other.name) return false
        if (vehicleType != other.vehicleType) return false
        if (typeKey != other.typeKey) return false
        if (lastConnectedLatitude != other.lastConnectedLatitude) return false
        if (lastConnectedLongitude != other.lastConnectedLongitude) return false
        if (nextServiceDueDate != other.nextServiceDueDate) return false
        if (nextServiceRemainingDistance != other.nextServiceRemainingDistance) return false
        if (fuelLevel != other.fuelLevel) return false
        if (remainingRange != other.remainingRange) return false
        if (tirePressureFront != other.tirePressureFront) return false
        if (tirePressureRear != other.tirePressureRear) return false
        if (totalConnectedDistance != other.totalConnectedDistance) return false
        if (totalConnectedDuration != other.totalConnectedDuration) return false
        if (totalMileage != other.totalMileage) return false
        if (trip1 != other.trip1) return false
        if (color != other.color) return false
        if (appMode != other.appMode) return false

        // Reached only when every listed field matched.
        return true
    }

    // Combines the same fields that equals compares, in the same order, using the usual
    // 31-multiplier scheme; Int overflow just wraps. Any field added to equals must also be added
    // here, or equal bikes could land in different hash buckets.
    override fun hashCode(): Int {
        var result = id.hashCode()
        // contentHashCode hashes the bytes rather than the array reference, matching the
        // contentEquals check in equals.
        result = 31 * result + identifier.contentHashCode()
        result = 31 * result + (vin?.hashCode() ?: 0)
        // The nullable contentHashCode returns 0 for null, the same as the `?: 0` fallback used
        // for the other nullable fields.
        result = 31 * result + vinHash.contentHashCode()
        result = 31 * result + shortVinHash.contentHashCode()
        result = 31 * result + (absType?.hashCode() ?: 0)
        result = 31 * result + lastConnectedDate.hashCode()
        result = 31 * result + lastActivatedDate.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + vehicleType.hashCode()
        result = 31 * result + (typeKey?.hashCode() ?: 0)
        result = 31 * result + (lastConnectedLatitude?.hashCode() ?: 0)
        result = 31 * result + (lastConnectedLongitude?.hashCode() ?: 0)
        result = 31 * result + (nextServiceDueDate?.hashCode() ?: 0)
        result = 31 * result + (nextServiceRemainingDistance?.hashCode() ?: 0)
        // An Int? can be added directly once null falls back to 0, since an Int's hash is its own
        // value.
        result = 31 * result + (fuelLevel ?: 0)
        result = 31 * result + (remainingRange?.hashCode() ?: 0)
        result = 31 * result + (tirePressureFront?.hashCode() ?: 0)
        result = 31 * result + (tirePressureRear?.hashCode() ?: 0)
        result = 31 * result + totalConnectedDistance.hashCode()
        result = 31 * result + totalConnectedDuration.hashCode()
        result = 31 * result + (totalMileage?.hashCode() ?: 0)
        result = 31 * result + (trip1?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        // appMode is a non-null Int, so its value is used as its hash.
        result = 31 * result + appMode
        return result
    }

    companion object {
        const val TABLE_NAME = "bike"
    }
}
