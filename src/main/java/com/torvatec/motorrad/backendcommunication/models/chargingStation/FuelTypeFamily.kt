/*
 * Serializable fuel-family enum; toString returns value, which equals each constant's name and so
 * its serialized form.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
enum class FuelTypeFamily(val value: String) {
    GASOLINE(value = "GASOLINE"),
    DIESEL(value = "DIESEL"),
    GASOLINE_PERFORMANCE(value = "GASOLINE_PERFORMANCE");

    override fun toString(): String {
        return value
    }
}
