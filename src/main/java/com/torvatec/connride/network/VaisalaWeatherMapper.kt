/*
 * Converts parsed per-day and per-hour forecast records into app model items. Temperatures are
 * read as Celsius and wind speeds as km/h.
 */
package com.torvatec.connride.network

import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.model.WeatherDayItem
import com.torvatec.connride.model.WeatherForecast
import com.torvatec.connride.model.WeatherHourItem
import com.torvatec.connride.model.WeatherItemType
import java.util.Date

/**
 * The tn attribute becomes the minimum, tx the maximum and wsx the maximum wind speed.
 */
private fun DayForecast.toDayModel(): WeatherDayItem {
    return WeatherDayItem(
        weatherType = WeatherItemType.fromCode(code),
        temperatureMin = Temperature.factory.fromCelsius(temperatureMin),
        temperatureMax = Temperature.factory.fromCelsius(temperatureMax),
        windSpeedMax = Speed.factory.ofKmh(windSpeedMax),
        date = date
    )
}

/**
 * The record's date is stored as the item's time.
 */
private fun HourForecast.toHourModel(): WeatherHourItem {
    return WeatherHourItem(
        weatherType = WeatherItemType.fromCode(code),
        temperature = Temperature.factory.fromCelsius(temperature),
        windSpeed = Speed.factory.ofKmh(windSpeed),
        time = date
    )
}

/**
 * Converts [VaisalaWeatherResponse] to [WeatherForecast] */
fun VaisalaWeatherResponse.toWeatherModel(lat: Double, lon: Double): WeatherForecast {
    // A missing location or a missing forecast list yields an empty list rather than null.
    val dayItems = location?.dayForecasts?.map { it.toDayModel() } ?: listOf()
    val hourItems = location?.hourForecasts?.map { it.toHourModel() } ?: listOf()

    // The coordinates come from the caller rather than from the response, and the current time is
    // stamped on the forecast.
    return WeatherForecast(lat, lon, dayItems, hourItems, Date())
}
