/*
 * Models one charging station for kotlinx.serialization, with every field nullable and defaulted
 * so that a payload may leave out any key. Only stationOperator, authentications and
 * chargingPoints can be read from outside. The other fields are private constructor properties
 * that the generated serializer still handles. The nested enums list the allowed values for the
 * typed fields.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class Charging(
    val stationOperator: String? = null,
    private val stationProvider: String? = null,
    private val typeOfService: TypeOfService? = null,
    private val access: Access? = null,
    private val location: Location? = null,
    val authentications: List<Authentications>? = null,
    private val parkingSpots: Int? = null,
    private val usageCount: Int? = null,
    private val usedLast: String? = null,
    private val verificationStatus: Boolean? = false,
    private val chargingTimeSummaryDC: String? = null,
    private val chargingTimeSummaryAC: String? = null,
    private val chargingTimeAndPriceSummary: String? = null,
    val chargingPoints: List<ChargingPoint>? = null,
    private val greenEnergy: Boolean? = null,
) {

    /**
     * Access
     *
     */
    @Suppress("EnumNaming")
    enum class Access(val value: String) {
        /**
         * kotlinx.serialization matches enum constants by name, which here always equals value.
         */
        PUBLIC("PUBLIC"),
        PRIVATE("PRIVATE"),
    }

    /**
     * authentications
     *
     */
    @Suppress("EnumNaming")
    enum class Authentications(val value: String) {
        APP("APP"),
        CALL("CALL"),
        KEY("KEY"),
        NFC("NFC"),
        PLUGNCH("PLUGNCH"),
        QRCODE("QRCODE"),
        RFID("RFID"),
        SMS("SMS"),
        EASYCH("EASYCH"),
        /**
         * NONE is a listed value, separate from a null or empty authentications list.
         */
        NONE("NONE"),
    }

    /**
     * Location
     *
     */
    @Suppress("EnumNaming")
    enum class Location(val value: String) {
        INDOOR("INDOOR"),
        OUTDOOR("OUTDOOR"),
    }

    /**
     * typeOfService
     *
     */
    @Suppress("EnumNaming")
    enum class TypeOfService(val value: String) {
        SELF_SERVICE("SELF_SERVICE"),
        VALET("VALET"),
        STAFF("STAFF"),
        /**
         * UNKNOWN is an ordinary constant; this enum does not map unlisted strings to it.
         */
        UNKNOWN("UNKNOWN"),
    }
}
