/*
 * Serializable key/value pair in which both the key and the value may be null.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import kotlinx.serialization.Serializable

@Serializable
data class Parameter(val key: String?, val value: String?)
