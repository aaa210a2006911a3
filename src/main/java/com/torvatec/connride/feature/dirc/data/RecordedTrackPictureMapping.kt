/*
 * The recorded track pictures between the app's Recorded_Track_Image rows and the cloud's picture
 * model, as RecordedTrackPicturesRepository stores and reads them. As the cloud feature sends a
 * picture, the cloud's picture names its track by the track's cloud id, the photo by its local
 * reference (the row's uri) and its time in seconds; a row names its track by the local id.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import java.util.Date

/** This row as the cloud holds it, under its track's cloud id; null while the track has none. */
internal fun RecordedTrackImage.mapToSyncModel(trackItemId: String?): RecordedTrackPicture? =
    trackItemId?.let {
        RecordedTrackPicture(
            id = id,
            itemId = uniqueId,
            version = cloudVersion,
            trackId = it,
            localReference = uriString,
            lat = latitude.takeUnless(Double::isNaN),
            lon = longitude.takeUnless(Double::isNaN),
            exifCreationTimestamp = timestamp?.time?.div(1000),
            size = filesize?.toDouble(),
            isSynced = isSynced,
        )
    }

/** The row of this picture under the local track [trackId]. */
internal fun RecordedTrackPicture.toEntity(trackId: Long) =
    RecordedTrackImage(
        id = id,
        trackId = trackId,
        uriString = localReference,
        timestamp = exifCreationTimestamp?.let { Date(it * 1000) },
        latitude = lat ?: Double.NaN,
        longitude = lon ?: Double.NaN,
        uniqueId = itemId,
        cloudVersion = version,
        isSynced = isSynced,
        filesize = size?.toInt(),
    )

/** A new row of this picture, whose id the database gives. */
internal fun RecordedTrackImage.copyForInsert() = copy(id = 0L)

/** [existing] with the values of [update]: the row keeps its id, its file and what [update] lacks. */
internal fun mergePictures(existing: RecordedTrackImage, update: RecordedTrackImage) =
    update.copy(
        id = existing.id,
        uriString = update.uriString ?: existing.uriString,
        timestamp = update.timestamp ?: existing.timestamp,
        filename = existing.filename,
        filesize = update.filesize ?: existing.filesize,
    )
