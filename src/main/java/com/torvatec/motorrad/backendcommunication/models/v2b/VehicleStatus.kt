/*
 * Serializable status model listing condition-based services, each pairing a due date with mileage
 * remaining.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class VehicleStatus(
    val conditionBasedServices: List<ConditionBasedService>?
) {
    @Serializable
    data class ConditionBasedService(
        val dueDate: Value<String>,
        val mileageToDue: Value<Long>
    )
}
