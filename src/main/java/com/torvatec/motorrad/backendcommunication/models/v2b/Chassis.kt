/*
 * Describes a tire-pressure payload that kotlinx.serialization reads along the fixed path axle,
 * row1 or row2, wheel, center, tire.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Chassis(
    val axle: Axle
) {
    @Serializable
    data class Axle(
        val row1: Row,
        val row2: Row
    ) {
        @Serializable
        data class Row(
            val wheel: Wheel
        ) {
            @Serializable
            data class Wheel(
                val center: Center
            ) {
                @Serializable
                data class Center(
                    val tire: Tire
                ) {
                    @Serializable
                    data class Tire(
                        val pressure: Value<Double>,
                        val pressureLow: Value<Boolean>
                    )
                }
            }
        }
    }
}
