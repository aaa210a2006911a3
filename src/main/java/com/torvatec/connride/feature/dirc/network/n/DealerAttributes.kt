/*
 * Optional contact and identifier details of a dealer, parsed by Gson; every property is a
 * nullable var defaulting to null.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/**
 * distributionPartnerId and outletId share their names and JSON keys with fields of
 * DealerMainInfo.
 */
data class DealerAttributes(
    @SerializedName("homepage")
    var homepage: String? = null,
    @SerializedName("phone")
    var phone: String? = null,
    @SerializedName("fax")
    var fax: String? = null,
    @SerializedName("mail")
    var mail: String? = null,
    @SerializedName("distributionPartnerId")
    var distributionPartnerId: String? = null,
    @SerializedName("outletId")
    var outletId: String? = null,
    @SerializedName("portfolioCode")
    var portfolioCode: String? = null
)
