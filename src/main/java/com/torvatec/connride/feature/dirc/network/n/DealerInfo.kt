/*
 * Gson model of one dealer location, with address, optional coordinates, category and attributes.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/**
 * Six properties have no default, so there is no no-arg constructor; Gson then creates instances
 * without calling the constructor, and the null defaults are not applied.
 */
data class DealerInfo(
    @SerializedName("key")
    var key: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("countryCode")
    var countryCode: String? = null,
    @SerializedName("country")
    var country: String,
    @SerializedName("city")
    var city: String,
    @SerializedName("postalCode")
    var postalCode: String,
    @SerializedName("street")
    var street: String,
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("lng")
    var lng: Double? = null,
    @SerializedName("attributes")
    var attributes: DealerAttributes? = null,
    @SerializedName("category")
    var category: String? = null
)
