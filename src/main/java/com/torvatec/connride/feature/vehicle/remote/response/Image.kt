/*
 * One image entry from the static-data response: a color code, a URL and a timestamp that the
 * mapping treats as seconds.
 */
package com.torvatec.connride.feature.vehicle.remote.response

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("colorCode")
    val colorCode: String?,
    @SerializedName("lastModified")
    val lastModified: Long?,
    @SerializedName("url")
    val url: String?
)
