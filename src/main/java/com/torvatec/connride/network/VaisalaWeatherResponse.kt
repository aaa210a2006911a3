package com.torvatec.connride.network

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Represents model for Vaisala weather response.
 */
@Root(name = "weather")
data class VaisalaWeatherResponse @JvmOverloads constructor(
    /** Contains current location weather forecast details. */
    @field:Element(name = "loc", required = false)
    @param:Element(name = "loc", required = false)
    val location: WeatherLocation? = null
)
