package com.torvatec.connride.data.weather

import androidx.lifecycle.LiveData

/**
 * The current weather: the last successful forecast, refreshed from the [WeatherRepository] when
 * it is too old or was made too far from the position asked for.
 */
interface ICurrentWeatherRepository {
    fun observeWeather(): LiveData<WeatherResult.Success>

    suspend fun refreshWeather(
        latitude: Double,
        longitude: Double,
        maxAgeMillis: Long,
        distanceThresholdMeters: Int
    ): WeatherResult?

    /**
     * [refreshWeather] as the weather use case calls it: without limits a forecast is fetched
     * anew; no result reads as [WeatherResult.Empty].
     */
    suspend fun fetchWeather(
        latitude: Double,
        longitude: Double,
        maxAgeMillis: Long = 0,
        distanceThresholdMeters: Int = 0
    ): WeatherResult = refreshWeather(latitude, longitude, maxAgeMillis, distanceThresholdMeters) ?: WeatherResult.Empty

    /** [refreshWeather] as the weather along the route asks for it. */
    suspend fun getWeather(latitude: Double, longitude: Double, maxAge: Long, maxDistance: Int): WeatherResult? =
        refreshWeather(latitude, longitude, maxAge, maxDistance)
}
