/*
 * Declares the single weather request. Retrofit builds the query string from the annotated
 * parameters and delivers the parsed response as LiveData wrapping a Resource.
 */
package com.torvatec.connride.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit API to the Vaisala weather service.
 */
interface VaisalaApi {
    /**
     * The h parameter carries the signature that VaisalaWeatherClient computes over the other
     * query values.
     */
    @GET("apim1.php")
    fun fetchWeather(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("t") time: String,
        @Query("tz") timezone: String,
        @Query("lang") lang: String,
        @Query("products") products: String,
        @Query("h") signature: String
    ): LiveData<Resource<VaisalaWeatherResponse>>
}
