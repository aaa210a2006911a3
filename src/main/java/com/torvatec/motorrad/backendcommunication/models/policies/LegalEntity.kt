/*
 * Serializable legal entity whose single name must be present and non-null.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class LegalEntity(val name: String)
