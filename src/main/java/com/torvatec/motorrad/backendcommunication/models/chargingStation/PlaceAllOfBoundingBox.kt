/*
 * Serializable bounding box from west-south and east-north corners; either corner may be absent
 * and decodes as null.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class PlaceAllOfBoundingBox(
    val westSouth: WgsPosition? = null,
    val eastNorth: WgsPosition? = null
)
