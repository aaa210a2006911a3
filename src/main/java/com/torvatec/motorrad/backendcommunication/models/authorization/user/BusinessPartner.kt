/*
 * The customer's business partner record of the profile service.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a profile answer that leaves any out still decodes;
 * partnerCategory in the JSON is read into kind.
 */
@Serializable
data class BusinessPartner(
    val gcid: String? = null,
    val givenName: String? = null,
    val surname: String? = null,
    val homeMarket: String? = null,
    val correspondLanguageISO: String? = null,
    val communications: Communications? = null,
    @SerialName("partnerCategory") val kind: String? = null,
    val dealers: Dealers? = null,
)
