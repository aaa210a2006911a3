/*
 * Holds one serialized page of bikes for paged sync through SyncPage, mapping the JSON key bikes
 * onto items.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BikeList(
    @SerialName("bikes")
    override val items: List<Bike>,
    override val startedAt: Long,
    override val nextToken: String?
) : SyncPage<Bike>
