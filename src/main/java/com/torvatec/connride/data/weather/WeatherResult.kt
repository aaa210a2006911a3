package com.torvatec.connride.data.weather

import com.torvatec.connride.model.WeatherForecast

/**
 * CurrentWeatherRepository caches only Success. The other states are passed through to callers.
 */
sealed class WeatherResult {

    /**
     * The weatherForecast is loaded successfully.
     */
    data class Success(val data: WeatherForecast) : WeatherResult()

    /**
     * Weather forecast is being loaded.
     */
    object Loading : WeatherResult()

    /**
     * Produced when the weather response has no body or data, or reports failure.
     */
    object Empty : WeatherResult()

    /**
     * Weather forecast is not available due to technical problems.
     */
    object Failure : WeatherResult()

    /**
     * The weather service is not available.
     */
    object Unavailable : WeatherResult()

    /**
     * Idle state when we don't need to load weather forecast.
     */
    object Idle : WeatherResult()

    /** The results under the names the weather use case gives them. */
    companion object {
        @JvmStatic val LOADING: WeatherResult get() = Loading
        @JvmStatic val NO_DATA: WeatherResult get() = Empty
        @JvmStatic val FAILURE: WeatherResult get() = Failure
        @JvmStatic val UNAVAILABLE: WeatherResult get() = Unavailable
        @JvmStatic val IDLE: WeatherResult get() = Idle
    }
}
