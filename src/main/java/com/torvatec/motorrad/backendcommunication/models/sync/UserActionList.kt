package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * The cloud object response for item collections.
 *
 * @property nextToken Token which represents the position for pagination/token based sync
 * @property startedAt Timestamp produced by server.
 * DateTimeType is represented by long
 * @property items list of cloud items
 */
@Serializable
data class UserActionList(
    override val nextToken: String?,
    override val startedAt: Long,
    @SerialName("useractions")
    override val items: List<UserAction>
) : SyncPage<UserAction>
