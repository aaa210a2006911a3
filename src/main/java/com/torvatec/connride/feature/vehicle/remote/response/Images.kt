/*
 * Groups the response's images into three optional lists of Image entries: color tiles, rider
 * views and side views.
 */
package com.torvatec.connride.feature.vehicle.remote.response

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("colorTiles")
    val colorTiles: List<Image>?,
    @SerializedName("riderViews")
    val riderViews: List<Image>?,
    @SerializedName("sideViews")
    val sideViews: List<Image>?
)
