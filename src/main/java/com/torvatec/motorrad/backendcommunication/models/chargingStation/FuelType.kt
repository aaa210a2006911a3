/*
 * Serializable fuel grades, each carrying a string value that equals its serialized name.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defines various fuel types with specific values.
 */
@Serializable
enum class FuelType(val value: String) {
    DIESEL(value = "DIESEL"),
    DIESELFREE(value = "DIESELFREE"),
    DIESELPLUS(value = "DIESELPLUS"),
    SP92(value = "SP92"),

    @SerialName(value = "SP92PLUS")
    SP92_PLUS(value = "SP92PLUS"),

    SP95_E10(value = "SP95_E10"),
    SP95(value = "SP95"),

    @SerialName(value = "SP95PLUS")
    SP95_PLUS(value = "SP95PLUS"),

    @SerialName(value = "SP95FREE")
    SP95_FREE(value = "SP95FREE"),
    SP98(value = "SP98"),

    @SerialName(value = "SP98PLUS")
    SP98_PLUS(value = "SP98PLUS"),
    SP100(value = "SP100"),

    REGULAR(value = "REGULAR"),
    MID(value = "MID"),
    PREMIUM(value = "PREMIUM");

    /**
     * Returns value, matching the serialized name for every constant.
     */
    override fun toString(): String {
        return value
    }
}
