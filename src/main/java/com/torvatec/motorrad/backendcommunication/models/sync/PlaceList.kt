/*
 * Decodes a SyncPage of places; the JSON key "places" fills items, beside a nullable nextToken and
 * startedAt.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceList(
    override val nextToken: String?,
    @SerialName("places") override val items: List<Place>,
    override val startedAt: Long,
) : SyncPage<Place>
