/*
 * Gson model of the static-data response. Every field is nullable, so a key missing from the JSON
 * leaves null. The mapping in VehicleMapping supplies defaults for the fields it copies into the
 * stored record.
 */
package com.torvatec.connride.feature.vehicle.remote.response

import com.google.gson.annotations.SerializedName

data class VehicleInfoResponse(
    @SerializedName("availableColorCodes")
    val availableColorCodes: List<String>?,
    @SerializedName("basicType")
    val basicType: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("colorCode")
    val colorCode: String?,
    @SerializedName("constructionDate")
    val constructionDate: String?,
    @SerializedName("fullSAList")
    val fullSAList: String?,
    @SerializedName("hasSensorBox")
    val hasSensorBox: Boolean?,
    @SerializedName("iStep")
    val iStep: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("images")
    val images: Images?,
    @SerializedName("isElectricVehicle")
    val isElectricVehicle: Boolean?,
    @SerializedName("lonAccFactor")
    val lonAccFactor: Int?,
    @SerializedName("longVin")
    val longVin: String?,
    @SerializedName("model")
    val model: String?,
    @SerializedName("modelRange")
    val modelRange: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("shortVin")
    val shortVin: String?,
    @SerializedName("soc")
    val soc: Boolean?,
    @SerializedName("typeId")
    val typeId: Int?,
    @SerializedName("typeKey")
    val typeKey: String?,
    @SerializedName("variant")
    val variant: String?
)
