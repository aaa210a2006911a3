package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/** The dealers that a point-of-interest search found. */
data class DealerList(
    @SerializedName("dealers")
    val dealers: List<DealerInfo>? = null
)

/** The customer's own dealers in the profile. */
data class DealerList2(
    @SerializedName("dealers")
    val dealers: List<DealerMainInfo>? = null
) {
    val dealerList: List<DealerMainInfo>? get() = dealers
}
