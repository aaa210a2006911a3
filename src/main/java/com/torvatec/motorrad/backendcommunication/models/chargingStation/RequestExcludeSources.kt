/*
 * Enumerates the source names a request can exclude, each constant carrying its wire string both
 * as @SerialName and as value. The strings form dot-separated paths like "parking.price.live", and
 * in the constant names each dot appears as _PERIOD_.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RequestExcludeSources(val value: String) {
    @SerialName("parking")
    PARKING("parking"),
    @SerialName("parking.availability")
    PARKING_PERIOD_AVAILABILITY("parking.availability"),
    @SerialName("parking.price")
    PARKING_PERIOD_PRICE("parking.price"),
    @SerialName("parking.price.live")
    PARKING_PERIOD_PRICE_PERIOD_LIVE("parking.price.live"),
    @SerialName("fuel")
    FUEL("fuel"),
    @SerialName("fuel.price")
    FUEL_PERIOD_PRICE("fuel.price"),
    @SerialName("charging")
    CHARGING("charging"),
    @SerialName("charging.availability")
    CHARGING_PERIOD_AVAILABILITY("charging.availability"),
    @SerialName("charging.time")
    CHARGING_PERIOD_TIME("charging.time"),
    @SerialName("charging.quality")
    CHARGING_PERIOD_QUALITY("charging.quality"),
    @SerialName("charging.price")
    CHARGING_PERIOD_PRICE("charging.price"),
    @SerialName("charging.price.live")
    CHARGING_PERIOD_PRICE_PERIOD_LIVE("charging.price.live"),
    @SerialName("dealers")
    DEALERS("dealers"),
    @SerialName("online")
    ONLINE("online"),
    @SerialName("ratings")
    RATINGS("ratings"),
    @SerialName("history")
    HISTORY("history"),
    @SerialName("deviateTime")
    DEVIATE_TIME("deviateTime");

    /**
     * Returns the wire string, so string templates and query building emit "charging.time" for
     * CHARGING_PERIOD_TIME rather than the constant name.
     */
    override fun toString() = value
}
