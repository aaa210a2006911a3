package com.torvatec.connride.network

import org.simpleframework.xml.ElementList

data class WeatherLocation @JvmOverloads constructor(
    @ElementList(inline = true, required = false) val dayForecasts: List<DayForecast>? = null,
    @ElementList(inline = true, required = false) val hourForecasts: List<HourForecast>? = null
)
