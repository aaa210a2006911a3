/*
 * Serializable brand whose name and label both default to null, so either may be omitted.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class Brand(val name: String? = null, val label: String? = null)
