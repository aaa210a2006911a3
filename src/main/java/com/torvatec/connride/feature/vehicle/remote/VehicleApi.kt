/*
 * Retrofit endpoints for the vehicle backend: a raw download of any URL and a JSON post that
 * fetches a bike's static data. The two return their results differently, one as a suspend call
 * and the other as a LiveData stream of a resource wrapper.
 */
package com.torvatec.connride.feature.vehicle.remote

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.vehicle.remote.request.VehicleInfoRequest
import com.torvatec.connride.feature.vehicle.remote.response.VehicleInfoResponse
import com.github.leonardoxh.livedatacalladapter.Resource as ApiResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface VehicleApi {
    @GET
    suspend fun downloadFromUrl(@Url url: String?): Response<ResponseBody>

    @POST("cnrd/bike/v1/staticdata")
    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    /**
     * This is not a suspend function. The result comes through LiveData, which needs the matching
     * call adapter registered on the Retrofit instance.
     */
    fun postStaticData(@Body request: VehicleInfoRequest): LiveData<ApiResponse<VehicleInfoResponse>>
}
