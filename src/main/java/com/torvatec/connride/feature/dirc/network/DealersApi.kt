/*
 * Declares two Retrofit GET calls on the same points-of-interest endpoint. One looks entries up by
 * key and one by category near a coordinate, and both return JSON parsed into DealerInfoResponse
 * inside LiveData.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.feature.dirc.network.n.DealerInfoResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface DealersApi {
    @Headers("Accept: application/json")
    @GET("los/msc/dlo/v4/clients/78_CONRIDE_DLO/default/pois")
    fun getPoisByKey(
        @Query("language") language: String,
        @Query("clientid") clientId: String,
        @Query("key") key: String
    ): LiveData<Resource<DealerInfoResponse>>

    /**
     * maxResults is passed through as given; DealersRepository uses 10.
     */
    @Headers("Accept: application/json")
    @GET("los/msc/dlo/v4/clients/78_CONRIDE_DLO/default/pois")
    fun getPoisByCategory(
        @Query("category") category: String,
        @Query("clientid") clientId: String,
        @Query("language") language: String,
        @Query("lat") lat: Float,
        @Query("lng") lng: Float,
        @Query("maxResults") maxResults: Int
    ): LiveData<Resource<DealerInfoResponse>>
}
