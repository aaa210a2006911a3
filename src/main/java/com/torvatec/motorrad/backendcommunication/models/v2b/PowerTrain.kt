/*
 * Serializable models nest an electric powertrain's battery state of charge and multi-battery
 * control mode, each reading wrapped in Value.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PowerTrain(
    val electric: Electric,
) {
    @Serializable
    data class Electric(
        val battery: Battery,
        val multiBattery: MultiBattery,
    ) {
        @Serializable
        data class Battery(val stateOfCharge: StateOfCharge) {
            @Serializable
            data class StateOfCharge(
                val displayed: Value<Float?>,
            )
        }

        @Serializable
        data class MultiBattery(val controlMode: Value<@Contextual Any?>)
    }
}
