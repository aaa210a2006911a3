/*
 * Pairs an optional power class with three nullable flags that default to false when a field is
 * absent.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
data class StaticIconDiscriminator(
    val powerClass: PowerClass? = null,
    val parkingPreferredPartner: Boolean? = false,
    val chargingPreferredPartner: Boolean? = false,
    val onlinePayment: Boolean? = false
) {
    /**
     * toString is not overridden here, so it returns the constant name.
     */
    enum class PowerClass(val value: String) {
        AC("AC"),
        DC("DC"),
        HPC("HPC")
    }
}
