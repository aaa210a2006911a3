/*
 * Serializable enum of vehicle brands that prints as its value string.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Suppress("MaxLineLength", "MatchingDeclarationName")
@Serializable
@SuppressWarnings("EnumNaming")
enum class VehicleBrand(
    val value: String,
) {
    BMW("BMW"),
    BMW_I("BMW_I"),
    BMW_M("BMW_M"),
    BMW_MOTORRAD("BMW_MOTORRAD"),
    MINI("MINI"),
    RR("RR");

    /**
     * Every value equals its constant name, so printing matches name().
     */
    override fun toString(): String {
        return value
    }
}
