/*
 * Serializable model that nests cabin, infotainment and navigation down to one current-location
 * record, so kotlinx.serialization reads matching nested keys into these classes.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Cabin(
    val infotainment: Infotainment
) {
    @Serializable
    data class Infotainment(
        val navigation: Navigation
    ) {
        @Serializable
        data class Navigation(
            val currentLocation: CurrentLocation
        ) {
            /**
             * Altitude, heading, latitude and longitude take nullable type arguments inside Value,
             * so those readings may be null; the trust flag, fix status and satellite count may
             * not.
             */
            @Serializable
            data class CurrentLocation(
                val altitude: Value<Double?>,
                val canBeTrusted: Value<Boolean>,
                val fixStatus: Value<String>,
                val heading: Value<Double?>,
                val latitude: Value<Double?>,
                val longitude: Value<Double?>,
                val numberOfSatellites: Value<Int>
            )
        }
    }
}
