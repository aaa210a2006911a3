/*
 * Serializable record of consent to one major/minor version of a policy: callers supply the
 * consent value, date, policy id, versions and nullable country, while brand, language and the
 * routing ids fall back to fixed defaults.
 */
package com.torvatec.motorrad.backendcommunication.models.policies

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PolicyConsentDTO(
    val consent: String,
    val consentDate: String,
    @EncodeDefault
    val brand: String = "EXAMPLE_BRAND",
    val policyId: String,
    val majorVersion: Int,
    val minorVersion: Int,
    val country: String?,
    @EncodeDefault
    val language: String = "en",
    @EncodeDefault
    var legalEntityId: String = "EXAMPLE_ENTITY",
    @EncodeDefault
    var purposeId: String = "TERMS_AND_CONDITIONS",
    @EncodeDefault
    var usageId: String = "FULFILLMENT",

    @EncodeDefault
    @SerialName("touchpointId")
    val touchPoint: String = "CNRD_APP"
)
