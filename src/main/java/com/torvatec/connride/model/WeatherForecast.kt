/*
 * Bundles daily and hourly forecast items for one coordinate pair, with an update time and an
 * address that can be set later. The derived properties read only the first item of each list, so
 * list order decides which values count as current.
 */
package com.torvatec.connride.model

import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.navigation.model.Address
import java.util.Date

data class WeatherForecast(
    val lat: Double,
    val lon: Double,
    val dayItems: List<WeatherDayItem> = listOf(),
    val hourItems: List<WeatherHourItem> = listOf(),
    val updatedAt: Date,
    var address: Address? = null
) {
    /**
     * Uses the first hourly item, falls back to the first daily item, and gives UNKNOWN when both
     * lists are empty.
     */
    val weatherType: WeatherItemType
        get() = when {
            hourItems.isNotEmpty() -> hourItems[0].weatherType
            dayItems.isNotEmpty() -> dayItems[0].weatherType
            else -> WeatherItemType.UNKNOWN
        }

    /**
     * Both temperature bounds come from the first day only, and an empty day list gives null.
     */
    val temperatureMin: Temperature?
        get() = dayItems.getOrNull(0)?.temperatureMin

    val temperatureMax: Temperature?
        get() = dayItems.getOrNull(0)?.temperatureMax
}
