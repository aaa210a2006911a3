package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.utils.extensions.asHexLower

fun Bike.toLogString(): String {
    // Only a four-character typeKey is logged. Any other length appears as null.
    val realTypeKey = typeKey?.takeIf { it.length == 4 }
    // Hex of the short VIN hash, or of the identifier when that hash is null.
    val hashedVin = (shortVinHash ?: identifier).asHexLower()
    return "Bike with id = $id, typeKey = $realTypeKey, typeId = $vehicleType, vin = $vin, hashedVin = $hashedVin"
}

/** The log form of [bike], as the vehicle-info use case calls it. */
@JvmName("toLogStringOf")
fun toLogString(bike: Bike): String = bike.toLogString()
