/*
 * Serializable wrapper for an optional dealer list; it is null when the field is absent.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class Dealers(val dealers: List<DealerMainInfo>? = null)
