/*
 * Holds one day's forecast: weather type, optional minimum and maximum temperatures, maximum wind
 * speed and date.
 */
package com.torvatec.connride.model

import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import java.util.Date

data class WeatherDayItem(
    val weatherType: WeatherItemType,
    val temperatureMin: Temperature?,
    val temperatureMax: Temperature?,
    val windSpeedMax: Speed,
    val date: Date
)
