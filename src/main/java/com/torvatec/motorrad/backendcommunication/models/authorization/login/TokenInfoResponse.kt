/*
 * Holds the user_id value from a token info reply, read into userId.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TokenInfoResponse(
    @SerialName("user_id") val userId: String,
)
