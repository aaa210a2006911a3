/*
 * Lists the sort orders a caller can ask for, each holding a string that equals its constant name.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
enum class SortingOption(val value: String) {
    RELEVANCE("RELEVANCE"),
    DISTANCE("DISTANCE"),
    NAME("NAME"),
    CATEGORY("CATEGORY"),
    PRICE("PRICE"),
    RATING("RATING"),
    CHARGING_DURATION("CHARGING_DURATION"),
    RANGE("RANGE");

    /**
     * Returning value makes string interpolation yield the same text as the constant name.
     */
    override fun toString(): String = value
}
