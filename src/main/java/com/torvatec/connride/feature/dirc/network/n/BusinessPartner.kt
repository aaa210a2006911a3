/*
 * Gson model of a business partner profile, with every property nullable and defaulting to null.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/**
 * Email addresses sit two levels down: communications, then its communicationEMails list, each
 * entry holding one value.
 */
data class BusinessPartner (
    @SerializedName("gcid")
    val gcid: String? = null,
    @SerializedName("givenName")
    val givenName: String? = null,
    @SerializedName("surname")
    val surname: String? = null,
    @SerializedName("homeMarket")
    val homeMarket: String? = null,
    @SerializedName("communications")
    val communications: Communications? = null,
    @SerializedName("partnerCategory")
    val partnerCategory: String? = null,
    @SerializedName("dealers")
    val dealers: DealerList2? = null
)
