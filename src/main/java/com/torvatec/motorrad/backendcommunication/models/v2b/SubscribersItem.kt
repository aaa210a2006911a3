/*
 * Describes one serializable subscriber entry whose fields are all optional and become null when
 * missing from the input.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class SubscribersItem(
    val businessUnit: BusinessUnit? = null,
    val mappings: List<MappingSubscriber>? = null,
    val scenario: String? = null,
    val vehicleBrand: String? = null,
    val vin: String? = null,
    val vinClock: Int? = null,
)
