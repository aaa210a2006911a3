/*
 * Holds a nullable list of communication e-mails, so callers must handle null and empty
 * separately.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class Communications(
    val communicationEMails: List<CommunicationEMails>?
)
