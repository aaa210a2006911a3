/*
 * Serializable policy usage identified only by its name string.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class Usage(val name: String)
