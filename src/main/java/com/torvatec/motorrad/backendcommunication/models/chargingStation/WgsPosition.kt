/*
 * Latitude/longitude pair as doubles; kotlinx.serialization requires both fields when decoding it.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class WgsPosition(val lat: Double, val lng: Double)
