/*
 * The cloud's file store (the protobuf files of planned routes and recorded track segments, at
 * the URL the caller builds from its base URL) and the erasure of all the customer's cloud data.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AwsApi {
    @POST
    suspend fun uploadFile(@Url url: String, @Body body: RequestBody): Response<Unit>

    @POST
    suspend fun upload(@Url url: String, @Body body: RequestBody): Response<Unit>

    @GET
    suspend fun downloadFile(@Url url: String, @Query("filename") fileName: String): ResponseBody

    @GET
    suspend fun download(@Url url: String, @Query("filename") fileName: String): ResponseBody

    /** Answers what was erased. */
    @DELETE("eraseCloudData")
    suspend fun deleteAllData(): String
}
