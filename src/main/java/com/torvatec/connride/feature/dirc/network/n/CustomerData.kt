package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/** The customer record of the profile service: its business partner (name, mails, dealers). */
data class CustomerData(
    @SerializedName("businessPartner")
    val businessPartnerGroup: BusinessPartner? = null
) {
    val businessPartner: BusinessPartner? get() = businessPartnerGroup
    val userInformation: BusinessPartner? get() = businessPartnerGroup
}
