/*
 * Decodes a SyncPage of recorded tracks; the JSON key "recordedtracks" fills items, beside a
 * nullable nextToken and startedAt.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordedTrackList(
    override val nextToken: String?,
    @SerialName("recordedtracks") override val items: List<RecordedTrack>,
    override val startedAt: Long,
) : SyncPage<RecordedTrack>
