package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import b.a.a.a.e_2
import com.torvatec.connride.feature.dirc.network.n.CustomerData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.y.Body
import retrofit2.y.GET
import retrofit2.y.Headers
import retrofit2.y.PUT
import retrofit2.y.Streaming
import retrofit2.y.Url

interface GcdmApi {
    @GET("gcdm/protected/bmwmotorrad/default/customers")
    fun getCustomers(): LiveData<e_2<CustomerData>>

    @GET
    @Streaming
    suspend fun downloadFile(@Url url:String): Response<ResponseBody>

    /**
     * Reads and writes use different path segments.
     */
    @Headers("Content-Type: application/json")
    @PUT("gcdm/protected/v4/cnrd/default/customers")
    fun updateCustomers(
        @Body customerData: CustomerData
    ): LiveData<e_2<CustomerData>>
}
