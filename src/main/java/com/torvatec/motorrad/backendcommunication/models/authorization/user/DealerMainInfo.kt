/*
 * One dealer entry of a customer's business partner: a dealer id with its flags, or a new dealer
 * given by its level id, name, address and provider.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class DealerMainInfo(
    val id: String? = null,
    val deleted: Boolean? = null,
    val primary: Boolean? = null,
    val levelId: String? = null,
    val name: String? = null,
    val address: String? = null,
    val dealerProvider: String? = null,
)
