package com.torvatec.connride.data.weather

import androidx.lifecycle.LiveData

/**
 * The source of weather forecasts for a position (the Vaisala service in the app). The forecast's
 * address is resolved too when [resolveAddress] is set.
 */
interface WeatherRepository {
    fun getWeather(latitude: Double, longitude: Double, resolveAddress: Boolean = true): LiveData<WeatherResult>
}
