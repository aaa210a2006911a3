/*
 * A user mapped to a vehicle: who, with which roles and until when.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class MappingSubscriber(
    val id: String? = null,
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val mailId: String? = null,
    val brand: String? = null,
    val roles: List<String>? = null,
    val mappingValidTo: String? = null,
)
