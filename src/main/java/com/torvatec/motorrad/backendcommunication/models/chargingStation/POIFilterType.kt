/*
 * Lists the two filter kinds; each value equals its constant name, which kotlinx serialization
 * writes by default.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
enum class POIFilterType(val value: String) {
    SIMPLE(value = "SIMPLE"),
    MULTI_SELECT(value = "MULTI_SELECT");

    override fun toString() = value
}
