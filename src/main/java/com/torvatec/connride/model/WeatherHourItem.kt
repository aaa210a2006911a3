/*
 * Holds one hour's forecast: weather type, optional temperature, wind speed and time.
 */
package com.torvatec.connride.model

import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import java.util.Date

data class WeatherHourItem(
    val weatherType: WeatherItemType,
    val temperature: Temperature?,
    val windSpeed: Speed,
    val time: Date
)
