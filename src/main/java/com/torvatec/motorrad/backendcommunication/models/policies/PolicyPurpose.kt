/*
 * Serializable wrapper that puts a single Purpose under the key purpose.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.Serializable

@Serializable
data class PolicyPurpose(val purpose: Purpose)
