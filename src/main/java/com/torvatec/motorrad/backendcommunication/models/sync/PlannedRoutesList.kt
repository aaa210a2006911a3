/*
 * Decodes a SyncPage of planned routes; the JSON key "plannedroutes" fills items, beside a
 * nullable nextToken and startedAt.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlannedRoutesList(
    override val nextToken: String?,
    @SerialName("plannedroutes") override val items: List<PlannedRoute>,
    override val startedAt: Long,
) : SyncPage<PlannedRoute>
