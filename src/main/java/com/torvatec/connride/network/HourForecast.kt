package com.torvatec.connride.network

import java.util.Date
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Represents per-hour forecast.
 */
@Root(name = "fch")
data class HourForecast(
    /** Date. */
    @field:Attribute(name = "dt")
    @param:Attribute(name = "dt")
    val date: Date,

    /** Temperature. */
    @field:Attribute(name = "t")
    @param:Attribute(name = "t")
    val temperature: Int,

    /** Forecast code.*/
    @field:Attribute(name = "s")
    @param:Attribute(name = "s")
    val code: String,

    /** Wind speed. */
    @field:Attribute(name = "ws")
    @param:Attribute(name = "ws")
    val windSpeed: Int
)
