package com.torvatec.connride.feature.dirc.network.m

import com.google.gson.annotations.SerializedName

// The defaults depend on the market flavor of the build ("NA" here)
data class PolicyConsentBody (
    @SerializedName("consent")
    val consent: String,
    @SerializedName("policyId")
    val policyId: String,
    @SerializedName("majorVersion")
    val majorVersion: Int,
    @SerializedName("minorVersion")
    val minorVersion: Int,
    @SerializedName("country")
    val country: String? = (if("NA" == "ROW") "DE" else "US"),
    @SerializedName("language")
    val language: String,
    @SerializedName("legalEntityId")
    val legalEntityId: String = (if("NA" == "ROW") "BMW_AG" else "BMW_OF_NORTH_AMERICA_LLC"),
    @SerializedName("purposeId")
    val purposeId: String = "TERMS_AND_CONDITIONS",
    @SerializedName("usageId")
    val usageId: String = "FULFILLMENT",
    @SerializedName("touchpointId")
    val touchpoint: String = "CNRD_APP"
)
