/*
 * Serializable list of confirmed mappings; an absent field decodes to empty, while an explicit
 * null stays null.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Confirmed(val mappings: List<MappingConfirmed>? = emptyList())
