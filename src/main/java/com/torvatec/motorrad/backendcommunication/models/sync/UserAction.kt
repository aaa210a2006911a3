package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 *
 * A cloud item UserActions.
 *
 * @property id Local ID, not transmitted
 * @property action Action name
 * @property deleted delete flag
 * @property executionTimestamp Timestamp of the action's execution
 * @property itemId ID of the corresponding cloud item
 * @property version Tag which represents the current version of the cloud item
 * @property isSynced Flag which indicates, if this item is synced. Helper field, not transmitted
 */
@Serializable
data class UserAction(
    @Transient
    override val id: Long = 0,
    val action: String?,
    @SerialName("_deleted")
    override val deleted: Boolean?,
    val executionTimestamp: Long?,
    override val itemId: String? = null,
    @SerialName("_version")
    override val version: Int?,
    // since this property is not provided by the cloud, it should not be part of the JSON representation
    @Transient
    val isSynced: Boolean = true,
) : CloudItem
