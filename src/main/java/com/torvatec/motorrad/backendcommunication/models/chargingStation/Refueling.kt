/*
 * Models a station's refuelling offer for kotlinx serialization: fuel types are required, while
 * brand, brand type, services and nozzles default to null when omitted.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class Refueling(

    val fuelTypes: List<FuelType>,

    val brand: String? = null,

    val brandType: Int? = null,

    val services: List<Services>? = null,

    val nozzles: List<RefuelingNozzlesInner>? = null,
) {

    /**
     * Decoding maps each JSON string to its constant through SerialName, and value repeats that
     * same string for code that needs it outside serialization.
     */
    public enum class Services(public val value: String) {
        @SerialName(value = "ADBLUE")
        ADBLUE("ADBLUE"),

        @SerialName(value = "ATM")
        ATM("ATM"),

        @SerialName(value = "CARREPAIR")
        CARREPAIR("CARREPAIR"),

        @SerialName(value = "CARWASH")
        CARWASH("CARWASH"),

        @SerialName(value = "FOODSHOP")
        FOODSHOP("FOODSHOP"),

        @SerialName(value = "SHOP")
        SHOP("SHOP"),

        @SerialName(value = "WC")
        WC("WC"),

        @SerialName(value = "TYREAIR")
        TYREAIR("TYREAIR"),

        @SerialName(value = "WIFI")
        WIFI("WIFI")
    }
}
