package com.torvatec.connride.feature.dirc.utils.picture

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.torvatec.connride.feature.dirc.utils.picture.LookupResult.Failure
import com.torvatec.connride.feature.dirc.utils.picture.LookupResult.Success
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.widget.ImageResolver

/**
 * Finds the MediaStore image that corresponds to a recorded track image by creation date, EXIF
 * position, display name and then file modification date.
 */
class PictureFinder(context: Context) {
    /**
     * Holds the required data to find a matching image.
     */
    internal data class ImageCandidate(
        val creationDate: Long?, // UTC
        val modificationDate: Long, // UTC
        val displayName: String,
        val contentUri: Uri
    )

    private val contentResolver: ContentResolver = context.contentResolver

    /**
     * Filter the given media file [candidates] by their [ImageCandidate.creationDate].
     *
     * @param candidates the media file entities to filter
     * @param creationDate the target creation date millis timestamp to filter for
     * @return the filtered list
     */
    private fun filterByCreationDate(
        candidates: List<ImageCandidate>,
        creationDate: Long?
    ): MutableList<ImageCandidate> {
        // Without a target date every candidate is kept. With a target, candidates lacking a
        // creation date are dropped.
        val dateCandidates = if (creationDate == null) {
            candidates
        } else {
            candidates.filter {
                if (it.creationDate == null) {
                    false
                } else {
                    // Inclusive window of one second either side. A target of 10_000 accepts 9_000
                    // to 11_000.
                    it.creationDate >= creationDate - 1000 && it.creationDate <= creationDate + 1000
                }
            }
        }
        return dateCandidates as MutableList<ImageCandidate>
    }

    /**
     * Filter the given media file [candidates] by their [ImageCandidate.modificationDate].
     * If just one image was found, return it. If multiple images were found, choose the most likely
     * best match, e.g.
     * 1. Images modified within 1 millisecond of the target modification date
     * 2. Take the first image where the modification date is before the target modification date,
     * return nothing if none found.
     *
     * @param candidates the media file entities to filter
     * @param targetMillis the target modification date timestamp in UTC
     * @return the filtered list
     */
    private fun pickByModificationDate(
        candidates: MutableList<ImageCandidate>,
        targetMillis: Long
    ): List<ImageCandidate> {
        val result = mutableListOf<ImageCandidate>()
        result.addAll(
            candidates.filter {
                // Inclusive window of one millisecond either side.
                it.modificationDate <= targetMillis + 1 &&
                    it.modificationDate >= targetMillis - 1
            }
        )
        if (result.isEmpty()) {
            if (candidates.size > 1) {
                // Sorts the caller's list in place by ascending date, so the match below is the
                // oldest candidate modified strictly before the target. If there is no such
                // candidate, the result is empty.
                candidates.sortWith(ModificationDateComparator())
            }
            val candidate =
                candidates.firstOrNull { targetMillis > it.modificationDate }
                    ?: return emptyList()
            result.add(candidate)
        }
        return result
    }

    /**
     * Keeps the [candidates] whose EXIF location equals [pointTaken]. Candidates without an
     * EXIF location are only kept if [pointTaken] is not valid.
     */
    private fun filterByExifPosition(
        candidates: MutableList<ImageCandidate>,
        pointTaken: GeoPosition
    ): MutableList<ImageCandidate> {
        val result = mutableListOf<ImageCandidate>()
        candidates.forEach {
            // Candidates whose file cannot be opened are skipped.
            val photoPos = try {
                val photoDescriptor = contentResolver.openFileDescriptor(it.contentUri, "r")
                    ?: return@forEach // continue
                photoDescriptor.use { descriptor ->
                    ExifInterface(descriptor.fileDescriptor).latLong
                }
            } catch (e: Exception) {
                return@forEach // continue
            }
            // The location must match exactly whenever either side has one. A photo without a
            // location is kept only while pointTaken is invalid.
            if (photoPos != null || pointTaken.isValid) {
                if (photoPos == null) {
                    return@forEach // continue
                }
                if (photoPos[0] != pointTaken.latitude) {
                    return@forEach // continue
                }
                if (photoPos[1] != pointTaken.longitude) {
                    return@forEach // continue
                }
            }
            result.add(it)
        }
        return result
    }

    /**
     * Retrieve the [RecordedTrackImage] for the given [imageUri].
     *
     * @param imageUri
     * @return the found [RecordedTrackImage] for the given [imageUri] or null
     */
    private fun loadMediaEntity(imageUri: Uri): RecordedTrackImage? {
        return ImageResolver().resolveFromUri(imageUri, contentResolver)
    }

    /**
     * Query for media file entities using a specified set of criteria, to be able to filter the
     * images by their corresponding [photoName] and a few scalar values.
     *
     * @param photoName the photo name
     * @param fileCreationDate the creation date millis used to form the search criteria
     */
    private fun queryCandidates(
        photoName: String?,
        fileCreationDate: Long?
    ): List<ImageCandidate> {
        // Streamline the image query to only pick specific files
        val projections =
            arrayOf(
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
            )
        // One matching clause is enough, so the query returns a broad set that the later steps
        // narrow down.
        val selection =
            "(${MediaStore.Images.ImageColumns.DISPLAY_NAME} = ? OR " +
                "${MediaStore.Images.ImageColumns.DATE_TAKEN} BETWEEN ? AND ? OR " +
                "${MediaStore.Images.ImageColumns.DATE_ADDED} = ?)"
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, hence the one-second window and
        // the division. Example: 5_000_500 ms becomes 5_000 s.
        val selectionArgs =
            arrayOf(
                photoName,
                fileCreationDate?.minus(1000).toString(),
                fileCreationDate?.plus(1000).toString(),
                fileCreationDate?.div(1000).toString()
            )

        // Query MediaStore to find out all necessary fields
        val imageQuery =
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                selection,
                selectionArgs,
                null
            )

        imageQuery.use {
            // Any failure while reading rows is logged and gives an empty list, the same as a null
            // cursor or no rows.
            try {
                if (it != null && it.moveToFirst()) {
                    val dateModifyColumn: Int =
                        it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED)
                    val dateTakenColumn: Int =
                        it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)
                    val dateAddedColumn: Int =
                        it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)
                    val displayNameColumn: Int =
                        it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                    val idColumn: Int = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)
                    val imageCandidates = mutableListOf<ImageCandidate>()
                    do {
                        val dateTaken = it.getLong(dateTakenColumn)
                        // A DATE_TAKEN of 0 marks a missing value, so DATE_ADDED is converted from
                        // seconds to milliseconds instead. For example, 1_700 s becomes 1_700_000
                        // ms.
                        val creationDateMillis =
                            if (dateTaken == 0L) it.getLong(dateAddedColumn) * 1000 else dateTaken
                        val thisUri =
                            ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                it.getLong(idColumn)
                            )
                        imageCandidates.add(
                            ImageCandidate(
                                creationDateMillis,
                                it.getLong(dateModifyColumn) * 1000,
                                it.getString(displayNameColumn),
                                thisUri
                            )
                        )
                    } while (it.moveToNext())
                    return imageCandidates
                }
            } catch (e: Exception) {
                logger.warning(
                    "Image search for $photoName threw exception: ${e.localizedMessage}"
                )
            }
        }
        return emptyList()
    }

    /**
     * Tries to find a matching picture for the provided recorded image closely to the recorded
     * creation date. This can include real pictures, but also downloaded or manipulated
     * pictures on the device.
     *
     * @param original the image to lookup a match for
     * @param fileModificationDate the file modification date for the specified original image file
     * @param exifPosition the geographical position from the exif data of the image
     * @return the [LookupResult]
     */
    fun findMatchingPicture(
        original: RecordedTrackImage,
        fileModificationDate: Long?,
        exifPosition: GeoPosition
    ): LookupResult {
        // The last path segment of the stored URI, compared with DISPLAY_NAME; null when the image
        // has no URI.
        val photoName = original.uriString?.substringAfterLast('/')
        val candidates = queryCandidates(photoName, original.timestamp?.time)
        if (candidates.isEmpty()) {
            return Failure
        }
        // Filter lookup results by creation date
        val dateCandidates: MutableList<ImageCandidate> =
            filterByCreationDate(candidates, original.timestamp?.time)

        // Filter by position from EXIF data
        val posCandidates = filterByExifPosition(dateCandidates, exifPosition)

        // Return the one object if creation date and position match only one image
        if (posCandidates.size == 1) {
            // A single date and position match wins over the name. If its entity or URI cannot be
            // resolved, the lookup fails without trying the later steps.
            return loadMediaEntity(posCandidates[0].contentUri)?.uriString?.let { Success(it) }
                ?: return Failure
        }

        // Filter lookup results by identical name
        val nameCandidates =
            candidates.filter {
                it.displayName == photoName
            }

        // Return the one object if the name matches with only one image
        if (nameCandidates.size == 1) {
            return loadMediaEntity(nameCandidates[0].contentUri)?.uriString?.let { Success(it) }
                ?: return Failure
        }

        // Filter lookup results by file system modification date
        if (fileModificationDate != null) {
            val filtered =
                pickByModificationDate(
                    (if (nameCandidates.isEmpty()) posCandidates else nameCandidates) as MutableList<ImageCandidate>,
                    fileModificationDate
                )
            if (filtered.size == 1) {
                return loadMediaEntity(filtered[0].contentUri)?.uriString?.let { Success(it) }
                    ?: return Failure
            }
            // Several results can only come from the one-millisecond window. They keep query
            // order, and the first is taken.
            if (filtered.size > 1) {
                logger.info(
                    "Multiple matching images found for $photoName, returning first matching candidate"
                )
                return loadMediaEntity(filtered[0].contentUri)?.uriString?.let { Success(it) }
                    ?: return Failure
            }
        }
        // Reached when no modification date is given or no candidate survived.
        return Failure
    }

    /**
     * Orders candidates by ascending modification date.
     */
    internal class ModificationDateComparator : Comparator<ImageCandidate> {
        override fun compare(o1: ImageCandidate, o2: ImageCandidate): Int {
            return compareValues(o1.modificationDate, o2.modificationDate)
        }
    }
}
