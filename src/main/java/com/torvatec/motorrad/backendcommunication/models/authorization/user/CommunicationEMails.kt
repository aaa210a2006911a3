/*
 * Wraps one communication e-mail read from the JSON key "value"; the address may be null.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommunicationEMails(
    @SerialName("value") val email: String?
)
