package com.torvatec.connride.network

import org.simpleframework.xml.ElementList

data class WeatherLocation @JvmOverloads constructor(
    @field:ElementList(inline = true, required = false) @param:ElementList(inline = true, required = false) val dayForecasts: List<DayForecast>? = null,
    @field:ElementList(inline = true, required = false) @param:ElementList(inline = true, required = false) val hourForecasts: List<HourForecast>? = null
)
