package com.torvatec.connride.persistence.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import WelviTix.VehicleType

import com.torvatec.connride.foundation.BikeDescription

/**
 * Contains information about a kind of bike.
 */
@Entity
data class BikeTypeInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val bikeId: Long = 0,
    var vehicleType: Int = VehicleType.VehicleType_Unknown.value(),
    var name: String = "Example Motorcycles",
    var variant: String = "Unknown",
    var category: BikeDescription.BikeCategory = BikeDescription.BikeCategory.UNKNOWN,
    var image: String = "Unknown",
    var typeKey: String = "",
    var colors: List<String> = emptyList(),
    var lonAccFactor: Int = 1,
    var hasSensorBox: Boolean = true,
    var isElectricVehicle: Boolean = false
)
