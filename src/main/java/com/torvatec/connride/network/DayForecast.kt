package com.torvatec.connride.network

import java.util.Date
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Represents per-day forecast.
 */
@Root(name = "fcd")
data class DayForecast(
    /** Date. */
    @field:Attribute(name = "dt")
    @param:Attribute(name = "dt")
    val date: Date,

    /** Max temperature. */
    @field:Attribute(name = "tx")
    @param:Attribute(name = "tx")
    val temperatureMax: Int,

    /** Min temperature. */
    @field:Attribute(name = "tn")
    @param:Attribute(name = "tn")
    val temperatureMin: Int,

    /** Forecast code. */
    @field:Attribute(name = "s")
    @param:Attribute(name = "s")
    val code: String,

    /** Max wind speed. */
    @field:Attribute(name = "wsx")
    @param:Attribute(name = "wsx")
    val windSpeedMax: Int
)
