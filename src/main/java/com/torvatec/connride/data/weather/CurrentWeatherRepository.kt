/*
 * Caches the last successful weather result in LiveData and refreshes it on demand through
 * WeatherRepository. refreshWeather returns the cached result while it is younger than
 * maxAgeMillis and within distanceThresholdMeters of the requested position. Otherwise it fetches
 * a forecast, waits for its next value, posts that value to the cache only if it is a Success, and
 * returns it either way.
 */
package com.torvatec.connride.data.weather

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.navigation.model.GeoPosition
import java.util.logging.Logger

class CurrentWeatherRepository(private val weatherRepository: WeatherRepository) : ICurrentWeatherRepository {

    private val weatherLiveData = LiveDataFactory.newMutableLiveData<WeatherResult.Success>()

    override fun observeWeather(): LiveData<WeatherResult.Success> = weatherLiveData

    override suspend fun refreshWeather(
        latitude: Double,
        longitude: Double,
        maxAgeMillis: Long,
        distanceThresholdMeters: Int
    ): WeatherResult? {
        val currentWeather = weatherLiveData.value
        return when {
            // Both checks treat a missing or non-Success cache as needing a refresh, so this
            // branch only ever returns a cached Success.
            !currentWeather.isStale(maxAgeMillis) && !currentWeather.isLocationChanged(
                latitude,
                longitude,
                distanceThresholdMeters
            ) -> currentWeather
            else -> {
                logger.info("Refreshing current weather")
                val forecastLiveData = fetchForecast(latitude, longitude)
                forecastLiveData.awaitNextValue().also { beforeChange ->
                    if (beforeChange is WeatherResult.Success) {
                        weatherLiveData.postValue(beforeChange)
                    }
                }
            }
        }
    }

    private fun fetchForecast(latitude: Double, longitude: Double): LiveData<WeatherResult> {
        logger.fine("Loading weather forecast for lat: $latitude lon: $longitude")
        return weatherRepository.getWeather(latitude, longitude)
    }

    /**
     * A cache that is not a Success counts as moved; otherwise the GeoPosition distance between
     * the forecast and requested coordinates must exceed the threshold.
     */
    private fun WeatherResult?.isLocationChanged(
        latitude: Double,
        longitude: Double,
        distanceThresholdMeters: Int
    ): Boolean = (this as? WeatherResult.Success)?.data.let { weatherForecast ->
        weatherForecast == null || (GeoPosition(
            weatherForecast.lat,
            weatherForecast.lon
        ).distanceTo(GeoPosition(latitude, longitude)) > distanceThresholdMeters)
    }

    /**
     * Example: updatedAt 1000 ms, now 601000 ms and maxAgeMillis 600000 give an age of exactly
     * 600000, which is not stale; one millisecond later it is stale.
     */
    private fun WeatherResult?.isStale(maxAgeMillis: Long): Boolean {
        val fetchedAt = (this as? WeatherResult.Success)?.data?.updatedAt
        return fetchedAt == null || System.currentTimeMillis() - fetchedAt.time > maxAgeMillis
    }

    private companion object {
        private val logger = Logger.getLogger("CurrentWeatherRepository")
    }

}
