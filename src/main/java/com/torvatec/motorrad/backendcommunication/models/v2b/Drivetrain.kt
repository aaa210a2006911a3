/*
 * Describes a drivetrain status payload as nested serializable data classes, so
 * kotlinx.serialization encodes or decodes the whole tree in one call, with each reading wrapped
 * in Value.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Drivetrain(
    val batteryManagement: BatteryManagement,
    val electricEngine: ElectricEngine,
    val engine: Engine,
    val fuelSystem: FuelSystem,
    val internalCombustionEngine: InternalCombustionEngine,
    val lastRemainingRange: Value<Double?>
) {
    @Serializable
    data class BatteryManagement(
        val statusBatteryGuard: Value<String?>
    )

    @Serializable
    data class ElectricEngine(
        val charging: Charging,
        val kombiRemainingElectricRange: Value<Long?>
    ) {
        @Serializable
        data class Charging(
            val remainingTimeSme: Value<Long?>,
            val status: Value<String?>
        )
    }

    @Serializable
    data class Engine(
        val isIgnitionOn: Value<Boolean>,
        val malfunctionIndicatorLamp: Value<@Contextual Any?>
    )

    @Serializable
    data class FuelSystem(
        val averageConsumption: Value<Float?>,
        val remainingFuel: Value<Float?>
    )

    @Serializable
    data class InternalCombustionEngine(val engine: Engine) {
        /**
         * This Engine is separate from Drivetrain.Engine, so code naming either needs the
         * qualified name.
         */
        @Serializable
        data class Engine(val oilStatusCode: Value<@Contextual Any?>)
    }
}
