/*
 * The vehicle-info service as the library calls it (Retrofit, on the vehicle feature's client and
 * host): the types that match a bike, several where its data leaves the type open, and an image.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfoRequest
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfoResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface VehicleInfoApiClient {
    @POST("cnrd/bike/v2/staticdata")
    suspend fun getVehicleInfo(@Body request: VehicleInfoRequest): List<VehicleInfoResponse>

    @GET
    suspend fun downloadImage(@Url url: String): Response<ResponseBody>
}
