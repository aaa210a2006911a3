/*
 * Holds one page of recorded-track pictures for kotlinx.serialization, exposed through the generic
 * SyncPage contract.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Items use the serialized key recordedtrackpictures; nextToken and startedAt keep their property
 * names.
 */
@Serializable
data class PicturesList(
    override val nextToken: String?,
    @SerialName("recordedtrackpictures")
    override val items: List<RecordedTrackPicture>,
    override val startedAt: Long,
) : SyncPage<RecordedTrackPicture>
