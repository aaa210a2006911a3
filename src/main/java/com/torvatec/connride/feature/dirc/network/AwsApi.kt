package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import b.a.a.a.e_2
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.y.Body
import retrofit2.y.DELETE
import retrofit2.y.GET
import retrofit2.y.Headers
import retrofit2.y.POST
import retrofit2.y.Path
import retrofit2.y.Query

interface AwsApi {

    @DELETE("eraseCloudData")
    fun eraseCloudData(): LiveData<e_2<String>>

    /**
     * Retrofit sends this Content-Type instead of the request body's own media type.
     */
    @Headers("Content-Type: application/x-protobuf")
    @POST("file/{filename}")
    fun uploadFile(@Body body: RequestBody, @Path("filename") filename: String): LiveData<e_2<String>>

    /**
     * Returns a raw Call, so the caller decides when to enqueue it.
     */
    @GET("file")
    fun downloadFile(@Query("filename") filename:  String): Call<ResponseBody>
}
