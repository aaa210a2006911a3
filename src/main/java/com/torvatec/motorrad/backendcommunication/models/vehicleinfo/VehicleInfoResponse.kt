/*
 * Vehicle details decoded from a backend response by kotlinx.serialization; every property is
 * nullable, so callers must handle absent values.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so each key is required in the input unless the Json
 * configuration relaxes this, though its value may be null.
 */
@Serializable
data class VehicleInfoResponse(
    val availableColorCodes: List<String>?,
    val basicType: String?,
    val category: String?,
    val colorCode: String?,
    val constructionDate: String?,
    val fullSAList: String?,
    val hasSensorBox: Boolean?,
    val iStep: String?,
    val image: String?,
    val images: Images?,
    val isElectricVehicle: Boolean?,
    val lonAccFactor: String?,
    val lonAccVector: String?,
    val longVin: String?,
    val model: String?,
    val modelRange: String?,
    val name: String?,
    val shortVin: String?,
    val soc: Boolean?,
    val typeId: Int?,
    val typeKey: String?,
    val variant: String?,
    val hasV2bCapability: Boolean?,
    val fuelCapacity: Float?
)
