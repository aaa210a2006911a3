/*
 * Gson model of a dealer linked to a partner, with a main-dealer flag and a deletion flag.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/**
 * The JSON key delete maps to deleteFlag; each Boolean? stays null when its key is absent, so null
 * is a third state beside true and false.
 */
data class DealerMainInfo(
    @SerializedName("dealerGUID")
    val dealerGUID: String? = null,
    @SerializedName("isMainDealer")
    val isMainDealer: Boolean? = null,
    @SerializedName("distributionPartnerId")
    val distributionPartnerId: String? = null,
    @SerializedName("outletId")
    val outletId: String? = null,
    @SerializedName("dealerName")
    val dealerName: String? = null,
    @SerializedName("brand")
    val brand: String? = null,
    @SerializedName("delete")
    val deleteFlag: Boolean? = null
)
