/*
 * Holds one motorcycle's state record for kotlinx.serialization, overriding the id, deleted,
 * itemId and version members of CloudItem. Every serialized property is nullable with a null
 * default, so a record missing any key still decodes. The keys "_deleted" and "_version" map onto
 * deleted and version.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Bike(
    @Transient
    override val id: Long = 0,
    val chargingMode: String? = null,
    val chargingTimeEstimationElectric: Long? = null,
    val color: String? = null,
    @SerialName("_deleted")
    override val deleted: Boolean? = null,
    val energyLevel: Int? = null,
    val fuelLevel: Int? = null,
    val hashedLongVin: String? = null,
    val hashedShortVin: String? = null,
    override val itemId: String? = null,
    val lastActivatedTime: Long? = null,
    val lastConnectedLat: Double? = null,
    val lastConnectedLon: Double? = null,
    val lastConnectedTime: Long? = null,
    val name: String? = null,
    val nextServiceDueDate: Long? = null,
    val nextServiceRemainingDistance: Double? = null,
    val remainingRange: Double? = null,
    val remainingRangeElectric: Double? = null,
    val tirePressureFront: Float? = null,
    val tirePressureRear: Float? = null,
    val totalConnectedDistance: Double? = null,
    val totalConnectedDuration: Double? = null,
    val totalMileage: Double? = null,
    val trip1: Double? = null,
    val typeKey: String? = null,
    val vehicleId: String? = null,
    val vehicleType: Int? = null,
    @SerialName("_version")
    override val version: Int? = null,
    val vin: String? = null,
    val absType: String? = null,
    @Transient
    val isSynced: Boolean = true
) : CloudItem
