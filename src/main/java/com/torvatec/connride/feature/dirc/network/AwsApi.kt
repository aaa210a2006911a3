/*
 * Declares the Retrofit endpoints for erasing cloud data and for uploading or downloading named
 * files, relative to the client's base URL.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AwsApi {

    @DELETE("eraseCloudData")
    fun eraseCloudData(): LiveData<Resource<String>>

    @Headers("Content-Type: application/x-protobuf")
    @POST("file/{filename}")
    fun uploadFile(@Body body: RequestBody, @Path("filename") filename: String): LiveData<Resource<String>>

    /**
     * Returns a plain Call so the caller decides how to run it; AwsClient enqueues it.
     */
    @GET("file")
    fun downloadFile(@Query("filename") filename:  String): Call<ResponseBody>
}
