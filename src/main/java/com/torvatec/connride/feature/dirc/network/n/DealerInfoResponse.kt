/*
 * Top-level dealer response; its DealerList payload sits under the JSON key data.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

data class DealerInfoResponse(
    @SerializedName("data")
    var data: DealerList? = null
)
