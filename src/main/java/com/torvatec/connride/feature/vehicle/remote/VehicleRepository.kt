/*
 * Thin wrapper over VehicleApi that exposes both endpoints as suspend calls, turning the LiveData
 * from the static-data post into a single awaited value.
 */
package com.torvatec.connride.feature.vehicle.remote

import com.torvatec.connride.feature.vehicle.remote.request.VehicleInfoRequest
import com.torvatec.connride.livedata.awaitNextValue

class VehicleRepository(private val vehicleApi: VehicleApi) {

    suspend fun downloadFromUrl(url: String?) =
        vehicleApi.downloadFromUrl(url)

    /**
     * VehicleInfoRequest takes hashedVin before typeKey, unlike this method. The arguments are
     * positional, so keep that order when editing.
     */
    suspend fun loadVehicleInfo(
        typeId: String?,
        typeKey: String?,
        hashedVin: String?,
        vin: String?
    ) = vehicleApi.postStaticData(
        VehicleInfoRequest(
            typeId,
            hashedVin,
            typeKey,
            vin
        )
    ).awaitNextValue()
}
