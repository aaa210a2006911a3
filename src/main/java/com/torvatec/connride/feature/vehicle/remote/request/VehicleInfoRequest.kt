/*
 * JSON body for the static-data post. Each of the four identifiers is optional and is serialized
 * under its own field name.
 */
package com.torvatec.connride.feature.vehicle.remote.request

import com.google.gson.annotations.SerializedName

/**
 * Gson reads these private fields by reflection, so they need no getters.
 */
class VehicleInfoRequest(
    @SerializedName("typeId")
    private val typeId: String? = null,
    @SerializedName("hashedVin")
    private val hashedVin: String? = null,
    @SerializedName("typeKey")
    private val typeKey: String? = null,
    @SerializedName("vin")
    private val vin: String? = null
)
