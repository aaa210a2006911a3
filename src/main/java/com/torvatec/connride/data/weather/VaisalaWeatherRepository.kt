/*
 * Fetches daily and hourly weather products for a coordinate in the device's default language and
 * turns the response into a WeatherResult. A missing body, missing data or unsuccessful response
 * becomes Empty; otherwise the data is converted with toWeatherModel into a Success. When
 * resolveAddress is set, a Success is held until the location search answers and is then emitted
 * with that address attached.
 */
package com.torvatec.connride.data.weather

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.network.VaisalaWeatherClient
import com.torvatec.connride.network.VaisalaWeatherClient.Product
import com.torvatec.connride.network.toWeatherModel
import java.util.Locale
import java.util.logging.Logger

class VaisalaWeatherRepository(
    private val vaisalaWeatherClient: VaisalaWeatherClient,
    private val locationRepository: ILocationRepository
) : WeatherRepository {

    override fun getWeather(
        latitude: Double,
        longitude: Double, resolveAddress: Boolean
    ): LiveData<WeatherResult> {
        // Only the language code of the default locale is sent, without the country.
        val language = Locale.getDefault().language
        return vaisalaWeatherClient.getWeather(
            lat = latitude,
            lon = longitude,
            lang = language,
            products = *arrayOf(Product.DAILY, Product.HOURLY)
        ).map2 { responseBody ->
            val productsData = responseBody?.data
            when {
                responseBody == null || productsData == null || !responseBody.isSuccessful -> {
                    logger.severe("Error fetching weather data: ${responseBody?.error}")
                    WeatherResult.Empty
                }
                else -> {
                    logger.info("Weather forecast loaded successfully.")
                    val weatherForecast = productsData.toWeatherModel(latitude, longitude)
                    WeatherResult.Success(weatherForecast)
                }
            }
        }.switchMap2 { weatherResult ->
            if (weatherResult is WeatherResult.Success && resolveAddress) {
                // Each search response is written into the same forecast object, so a later
                // response overwrites the earlier address.
                locationRepository.search(latitude, longitude).map2 { placesResponse ->
                    logger.fine("Resolved address: $placesResponse")
                    weatherResult.data.address = placesResponse
                    weatherResult
                }
            } else if (weatherResult != null) {
                // Results that need no address, including Empty, are wrapped in a LiveData holding
                // that value.
                LiveDataFactory.newLiveDataWithValue(weatherResult)
            } else {
                // A null upstream value becomes Empty.
                LiveDataFactory.newLiveDataWithValue(WeatherResult.Empty)
            }
        }
    }

    private val logger = Logger.getLogger("VaisalaWeatherRepository")
}
