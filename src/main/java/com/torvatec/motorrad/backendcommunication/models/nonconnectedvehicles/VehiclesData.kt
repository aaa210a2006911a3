/*
 * Serializable wrapper around a non-null list of Vehicle entries.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import kotlinx.serialization.Serializable

@Serializable
data class VehiclesData(val vehicles: List<Vehicle>)
