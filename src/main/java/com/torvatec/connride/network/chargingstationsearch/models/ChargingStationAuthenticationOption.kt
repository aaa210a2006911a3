/*
 * Maps authentication strings from the API to enum constants, with UNKNOWN as the fallback for any
 * value that does not match.
 */
package com.torvatec.connride.network.chargingstationsearch.models

import kotlinx.serialization.Serializable

/**
 * Possible options to authenticate ourselves on a charging station.
 */
@Serializable
enum class ChargingStationAuthenticationOption(val apiValue: String?) {
    UNKNOWN(null),
    RFID("RFID"),
    APP("APP"),
    QR_CODE("QRCODE");

    companion object {
        /**
         * @param apiValue The API value.
         *
         * @return The [ChargingStationAuthenticationOption] or [UNKNOWN] if none was found.
         */
        fun fromApiValue(apiValue: String?): ChargingStationAuthenticationOption {
            // Matching is exact and case-sensitive: "QRCODE" gives QR_CODE, "qrcode" gives
            // UNKNOWN, and null matches UNKNOWN's own null apiValue.
            return values().firstOrNull { it.apiValue == apiValue } ?: UNKNOWN
        }
    }
}
