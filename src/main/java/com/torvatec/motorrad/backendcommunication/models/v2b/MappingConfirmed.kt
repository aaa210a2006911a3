/*
 * Serializable payload pairing a BusinessUnit and customer fields with Mapping entries; absent
 * keys decode to empty values, not null.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class MappingConfirmed(
    val businessUnit: BusinessUnit? = BusinessUnit(),
    val customerType: String? = "",
    val gcid: String? = "",
    val mappings: List<Mapping>? = listOf()
)
