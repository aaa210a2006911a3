/*
 * Serializable contact details; each absent field decodes to its empty-string default.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

@Serializable
data class Contact(
    val email: String = "",
    val phoneNumber: String = "",
    val website: String = ""
)
