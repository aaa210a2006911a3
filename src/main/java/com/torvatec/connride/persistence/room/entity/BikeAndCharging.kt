package com.torvatec.connride.persistence.room.entity

/** A bike with its charging settings. */
data class BikeAndCharging(
    val bike: Bike,
    val bikeCharging: BikeCharging,
)
