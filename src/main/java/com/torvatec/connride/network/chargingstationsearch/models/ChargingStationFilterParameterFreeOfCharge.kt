/*
 * Holds one constant, FREE_OF_CHARGE, which pairs the filter with its string value.
 */
package com.torvatec.connride.network.chargingstationsearch.models

/**
 * Only return free or all charging stations
 */
enum class ChargingStationFilterParameterFreeOfCharge(val filterValue: String) {
    FREE_OF_CHARGE("YES"),
}
