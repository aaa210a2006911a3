/*
 * Declares the Retrofit calls for reading and updating the customer record and for downloading a
 * file from an absolute URL.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.feature.dirc.network.n.CustomerData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Streaming
import retrofit2.http.Url

interface GcdmApi {
    @GET("gcdm/protected/bmwmotorrad/default/customers")
    fun getCustomers(): LiveData<Resource<CustomerData>>

    @GET
    @Streaming
    suspend fun downloadFile(@Url url:String): Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @PUT("gcdm/protected/v4/cnrd/default/customers")
    fun updateCustomers(
        @Body customerData: CustomerData
    ): LiveData<Resource<CustomerData>>
}
