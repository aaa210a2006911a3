/*
 * Gives callers one object for reading, observing, inserting, merging and deleting recorded
 * tracks, their segments, points and images, on top of four DAOs. Most writes and multi-step reads
 * run inside databaseController.runInTransaction. Plain getters call a DAO directly, and the
 * observe methods return DAO LiveData, sometimes mapped to drop images by isAccessible or passed
 * through distinctUntilChanged. Deleting tracks or images also removes image files under the app
 * cache directory. It also hands DeletableObject entries to deletedObjectRepo for rows that carry
 * both a uniqueId and a cloudVersion. The seenImagePaths set is the one piece of state kept
 * between calls, shared by every emission of observeTrackSummaryImage.
 */
package com.torvatec.connride.persistence.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.entity.DeletableObject
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary
import com.torvatec.connride.utils.extensions.logFinest
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.io.File

/**
 * Module-level logger used by mergeTracks, deleteImageFile and the finest-level logging in
 * updateLengthAndDuration.
 */
private val LOGGER = java.util.logging.Logger.getLogger("RecordedTrackRepository")

/**
 * Collaborators come in through the constructor. KoinComponent is what lets
 * observeTrackImagesForDirc resolve a DircSyncer with get() at emission time instead of holding
 * one as a field.
 */
class RecordedTrackRepository(
    private val databaseController: WelviTixDatabaseController,
    private val recordedTrackDao: RecordedTrackDao,
    private val recordedTrackImageDao: ImageDao,
    private val recordedTrackSegmentDao: RouteSegmentDao,
    private val recordedTrackPointDao: TrackPointDao,
    private val deletedObjectRepo: DeletableObjectRepository
) : KoinComponent {

    fun getImageByUniqueId(uniqueId: String): RecordedTrackImage? =
        recordedTrackImageDao.queryImageByUrl(uniqueId)

    // The current track is whatever the DAO reports as latest; isTrackCurrentlyRecording compares
    // against this track's id.
    suspend fun getCurrentTrack(): RecordedTrack? =
        recordedTrackDao.queryLatestTrack()

    fun getTrackById(id: Long): RecordedTrack? =
        recordedTrackDao.queryTrackById(id)

    fun getTrackByUniqueId(uniqueId: String): RecordedTrack? =
        recordedTrackDao.queryTrackByUniqueId(uniqueId)

    fun getAllTrackIds(): List<Long> =
        recordedTrackDao.queryTrackIds()

    fun getSegmentByUniqueId(uniqueId: String): RecordedTrackSegment? =
        recordedTrackSegmentDao.querySegmentByUniqueId(uniqueId)

    fun getSegmentsForTrack(trackId: Long): List<RecordedTrackSegment> =
        recordedTrackSegmentDao.querySegmentsForTrack(trackId)

    // Reads the whole segment list and keeps its last element, so the result follows the DAO's
    // ordering; a track without segments gives null.
    suspend fun getLastTrackSegment(track: RecordedTrack): RecordedTrackSegment? =
        databaseController.runInTransaction {
            recordedTrackSegmentDao.querySegmentsForTrack(track.id).lastOrNull()
        }

    fun getAllSegments(): List<RecordedTrackSegment> =
        recordedTrackSegmentDao.queryAllSegments()

    suspend fun getTracks(id: Long): List<RecordedTrack> =
        recordedTrackDao.queryTracksByBike(id)

    fun getAllTracks(): List<RecordedTrack> =
        recordedTrackDao.queryTrackSummaries()

    // Places an image on a track by borrowing coordinates from a track point: first the point the
    // DAO matches to the image timestamp, else the track's start point. It returns null when the
    // timestamp is missing, when neither point exists, or when either coordinate is null or NaN.
    // Otherwise it stores a copy carrying the given trackId and the point's coordinates.
    suspend fun insertImage(trackId: Long, image: RecordedTrackImage): RecordedTrackImage? =
        databaseController.runInTransaction {
            // takeIf turns an image with a null timestamp into a null result for the whole call,
            // which is what lets the timestamp be read with !! below.
            image.takeIf { it.timestamp != null }?.let { image ->
                // Check if there is a point close to the image timestamp.
                val pointAtTime = recordedTrackPointDao.queryPointAtTime(trackId, image.timestamp!!)
                // If not, check if there is a point at all.
                val point = pointAtTime ?: recordedTrackPointDao.queryStartPoint(trackId)

                val latitude = point?.latitude
                val longitude = point?.longitude

                // A non-null coordinate can still be NaN, so both checks are needed; for example,
                // a start point at (NaN, 8.5) makes the call return null and nothing is inserted.
                if (latitude != null && longitude != null && !latitude.isNaN() && !longitude.isNaN()) {
                    recordedTrackImageDao.insertImageWithId(
                        image.copy(
                            trackId = trackId,
                            latitude = latitude.toDouble(),
                            longitude = longitude.toDouble()
                        )
                    )
                } else {
                    null
                }
            }
        }

    // For images that already carry their own coordinates: no track point is consulted, and the
    // image is rejected with null when its timestamp is missing or either coordinate is NaN.
    suspend fun insertImage(image: RecordedTrackImage): RecordedTrackImage? =
        databaseController.runInTransaction {
            if (image.timestamp == null || image.latitude.isNaN() || image.longitude.isNaN()) {
                null
            } else {
                recordedTrackImageDao.insertImageWithId(image)
            }
        }

    suspend fun insertRecordedTrackSegment(recordedTrackSegment: RecordedTrackSegment): RecordedTrackSegment =
        databaseController.runInTransaction {
            recordedTrackSegmentDao.insertSegmentWithId(recordedTrackSegment)
        }

    suspend fun insertTrack(track: RecordedTrack): RecordedTrack =
        databaseController.runInTransaction {
            recordedTrackDao.insertTrackWithId(track)
        }

    // Issues a fresh latest-track query on every call; when there is no latest track this returns
    // false for any input.
    suspend fun isTrackCurrentlyRecording(track: RecordedTrack): Boolean =
        getCurrentTrack()?.id == track.id

    // Uses the same DAO query that updateFinishedTime treats as the track's end point.
    suspend fun lastTrackPoint(track: RecordedTrack): RecordedTrackPoint? =
        databaseController.runInTransaction {
            recordedTrackPointDao.queryNearestPoint(track.id)
        }

    // Builds one new track from several. The earliest-created track is copied with id 0 so the
    // insert assigns a new id, and the finish time is taken from the latest-created one. Duration
    // and length are summed, favorite is set if any input is favorite, and uniqueId and
    // cloudVersion are cleared with isSynced false. Images, segments and points are then copied to
    // the new track, and each source track is queued for cloud deletion and deleted. An empty list
    // throws from first().
    suspend fun mergeTracks(tracks: List<RecordedTrack>): RecordedTrack {
        // Sorting by creation time decides which track is the base copy and which supplies
        // finished; for example, tracks created at t=200 and t=100 ms give the t=100 track as
        // firstTrack.
        val sortedTracks = tracks.sortedBy { it.created.time }
        return databaseController.runInTransaction {
            val firstTrack = sortedTracks.first()
            val lastTrack = sortedTracks.last()

            // sumBy adds Ints, so each Long value is narrowed with toInt before summing and
            // widened back with toLong in the copy; for example, durations 600 and 900 give 1500.
            val newTrackDurationSeconds = sortedTracks.sumBy { it.durationInSeconds.toInt() }
            val newTrackLengthMeters = sortedTracks.sumBy { it.lengthInMeters.toInt() }
            val newTrack = recordedTrackDao.insertTrackWithId(
                firstTrack.copy(
                    id = 0,
                    finished = lastTrack.finished,
                    lengthInMeters = newTrackLengthMeters.toLong(),
                    favorite = sortedTracks.count { it.favorite } > 0,
                    durationInSeconds = newTrackDurationSeconds.toLong(),
                    uniqueId = null,
                    cloudVersion = null,
                    isSynced = false
                )
            )
            // Vds data is kept only if every merged track has it
            val deleteVds = !sortedTracks.fold(true) { hasVds, track ->
                val trackHasVds = recordedTrackDao.queryTrackDetails(track.id)?.hasAccelerationAndBanking ?: false
                hasVds && trackHasVds
            }

            // Each source track's children are copied before that track is deleted, since they are
            // looked up by the old track and segment ids.
            for (track in sortedTracks) {
                // Copies get id 0 and cleared cloud fields, so they become new unsynced rows
                // attached to newTrack.id.
                for (image in recordedTrackImageDao.queryImagesByBike(track.id)) {
                    recordedTrackImageDao.insertImageWithId(
                        image.copy(
                            id = 0,
                            trackId = newTrack.id,
                            uniqueId = null,
                            cloudVersion = null,
                            isSynced = false
                        )
                    )
                }

                for (segment in recordedTrackSegmentDao.querySegmentsForTrack(track.id)) {
                    // The inserted segment's generated id is kept so the copied points can be
                    // attached to it.
                    val newSegment = recordedTrackSegmentDao.insertSegmentWithId(
                        segment.copy(
                            id = 0,
                            trackId = newTrack.id,
                            uniqueId = null,
                            isSynced = false
                        )
                    )
                    // Points keep every field except id, reset so the insert assigns one, and
                    // segmentId, which now points at the new segment.
                    for (trackPoint in recordedTrackPointDao.queryPointsForTrack(segment.id)) {
                        recordedTrackPointDao.insertPointWithId(
                            trackPoint.copy(
                                id = 0,
                                segmentId = newSegment.id
                            )
                        )
                    }
                }

                // Queuing must come before deleteTrack, because markTracksDeleted reads the
                // track's images from the database to queue them as well.
                markTracksDeleted(track)
                recordedTrackDao.deleteTrack(track)
            }
            // archiveTrack on the merged track is only called when at least one source track
            // lacked the data.
            if (deleteVds) {
                recordedTrackDao.archiveTrack(newTrack.id)
                LOGGER.info("Removed vds data")
            }
            // The returned track is the one handed back by insertTrackWithId; it is not re-read
            // after archiveTrack.
            newTrack
        }
    }

    // The feature flag is read once per call. With DIRC enabled, the unfiltered mediator stream is
    // returned, which can also trigger syncing. Otherwise the DAO list is filtered to accessible
    // images, and a null list becomes an empty one.
    fun observeAllTrackImages(trackId: Long): LiveData<List<RecordedTrackImage>> {
        return if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            observeTrackImagesForDirc(trackId)
        } else {
            recordedTrackImageDao.observeImagesByBike(trackId)
                .map { it?.filter { image -> image.isAccessible } ?: emptyList() }
        }
    }

    fun observeAllTracks(): LiveData<List<RecordedTrack>> =
        recordedTrackDao.observeAllTracks()

    // distinctUntilChanged keeps observers from seeing the same id twice in a row.
    fun observeLastTrackId() =
        recordedTrackDao.observeLastTrackId().distinctUntilChanged()

    fun observeCurrentTrack(): LiveData<RecordedTrack?> =
        recordedTrackDao.observeLatestTrack()

    fun observeUnassignedImages(): LiveData<List<RecordedTrackImage>> =
        recordedTrackImageDao.observeAllImages().distinctUntilChanged()

    fun observeSegmentsWithPoints(trackId: Long): LiveData<List<RecordedTrackSegmentWithPoints>> =
        recordedTrackSegmentDao.observeSegments(trackId)

    // Keeps pending images whose isAccessible is false, the opposite of the filter in
    // observeAllTrackImages, and maps a null list to an empty one.
    fun observeNotDownloadedImages(): LiveData<List<RecordedTrackImage>> =
        recordedTrackImageDao.observePendingImages().map { it?.filter { image -> !image.isAccessible } ?: emptyList() }

    fun observeTrackCount(): LiveData<Int> =
        recordedTrackDao.observeTrackCount().distinctUntilChanged()

    fun observeTrack(trackId: Long): LiveData<RecordedTrack?> =
        recordedTrackDao.observeTrackById(trackId)

    // asReversed reads the list back to front, so the main image is the last accessible image in
    // the DAO's order. Lists without an accessible image emit null, and distinctUntilChanged drops
    // repeats of the same result.
    fun observeTrackMainImage(trackId: Long): LiveData<RecordedTrackImage?> =
        recordedTrackImageDao.observeImagesByBike(trackId)
            .map { it?.asReversed()?.firstOrNull { image -> image.isAccessible } }
            .distinctUntilChanged()

    fun observeAllSegments(): LiveData<List<RecordedTrackSegment>> =
        recordedTrackSegmentDao.observeAllSegments().distinctUntilChanged()

    fun observeTrackSyncState(trackId: Long): LiveData<RecordedTrackSummary?> =
        recordedTrackDao.observeTrackDetails(trackId)

    // Emits the first valid image path not seen before; invalid paths are remembered and skipped later.
    fun observeTrackSummaryImage(): LiveData<RecordedTrackImage?> =
        recordedTrackImageDao.observeUniqueIds()
            .map { images ->
                if (images.isNullOrEmpty()) null else {
                    // The emitted list is copied before ids already recorded in seenImagePaths are
                    // removed from it. Known-inaccessible ids are skipped without being checked
                    // again.
                    val validImageInfo = images.toMutableList()
                        .apply { removeAll(seenImagePaths) }
                        .firstOrNull { imageId ->
                            RecordedTrackImage.isAccessible(imageId).apply {
                                // apply hands the Boolean back to firstOrNull unchanged while
                                // recording each inaccessible id; for [a, b] with a inaccessible,
                                // a is stored in seenImagePaths and b is chosen.
                                if (!this) {
                                    seenImagePaths.add(imageId)
                                }
                            }
                        }

                    validImageInfo?.let {
                        // The emitted image is built here with trackId 0 and the chosen id as
                        // uriString; it is not a row read from the database.
                        RecordedTrackImage(trackId = 0, uriString = it)
                    }
                }
            }.distinctUntilChanged()

    // Deletes cache files for every image and queues cloud deletions for synced tracks and images,
    // then calls removeEmptyTracks. Queuing comes before that DAO call, so the queries in
    // queueDeletedObjects still see the rows.
    suspend fun deleteAllTracks() {
        databaseController.runInTransaction {
            recordedTrackImageDao.queryAllImages().forEach {
                deleteImageFile(it.uriString)
            }
            queueDeletedObjects()
            recordedTrackDao.removeEmptyTracks()
        }
    }

    fun observeOverlappingTracks(trackId: Long): LiveData<List<RecordedTrack>> =
        recordedTrackDao.observeTracksByBike(trackId)

    // Hands all tracks and images that have a unique id and cloud version to the deleted object repository
    fun queueDeletedObjects() {
        val deletedRecordings = recordedTrackDao.queryAllTracks()
            .filter { track -> track.uniqueId != null && track.cloudVersion != null }
            .map {
                // The filter above already excludes null uniqueId and cloudVersion, so the elvis
                // fallbacks are not reached here; they only satisfy the nullable types.
                DeletableObject(
                    type = DeletableObject.DeletableObjectType.DeletedRecordedTrack,
                    uniqueId = it.uniqueId ?: "unknown",
                    version = it.cloudVersion ?: 0
                )
            }

        val deletedPictures = recordedTrackImageDao.queryAllImages()
            .filter { image -> image.uniqueId != null && image.cloudVersion != null }
            .map {
                DeletableObject(
                    type = DeletableObject.DeletableObjectType.DeletedRecordedTrackPicture,
                    uniqueId = it.uniqueId ?: "unknown",
                    version = it.cloudVersion ?: 0
                )
            }

        (deletedRecordings + deletedPictures).forEach(deletedObjectRepo::add)
    }

    // Unlike deleteAllTracks and deleteTrack, this clears tracks, segments and images without
    // queuing any cloud deletions and without deleting image files.
    suspend fun prepareTracksForNewUser() {
        databaseController.runInTransaction {
            recordedTrackDao.compactTracks()
            recordedTrackDao.deleteAllTracks()
            recordedTrackSegmentDao.deleteAllSegments()
            recordedTrackImageDao.deleteAllImages()
        }
    }

    // The returned track is a local copy with the new flag, not a fresh read, so other fields
    // reflect what the caller passed in.
    suspend fun setFavorite(track: RecordedTrack, favorite: Boolean): RecordedTrack =
        databaseController.runInTransaction {
            recordedTrackDao.setTrackFlag(track.id, favorite)
            track.copy(favorite = favorite)
        }

    // Runs on the io dispatcher rather than in a transaction. It removes the cache file and the
    // row, then queues a cloud deletion only when both cloudVersion and uniqueId are set.
    suspend fun deleteImage(image: RecordedTrackImage) {
        withContext(CoroutineDispatchers.io) {
            deleteImageFile(image.uriString)
            recordedTrackImageDao.deleteImage(image)

            if (image.cloudVersion != null && image.uniqueId != null) {
                deletedObjectRepo.add(
                    DeletableObject(
                        type = DeletableObject.DeletableObjectType.DeletedRecordedTrackPicture,
                        uniqueId = image.uniqueId!!,
                        version = image.cloudVersion!!
                    )
                )
            }
        }
    }

    // Writes the title with updateTrackTitle and re-reads the track, so the caller gets null when
    // the id matches no track.
    suspend fun updateCustomTitle(trackId: Long, title: String): RecordedTrack? =
        databaseController.runInTransaction {
            recordedTrackDao.updateTrackTitle(trackId, title)
            recordedTrackDao.queryTrackById(trackId)
        }

    // Removes the file at uriString if it lies in the cache, and the rows the DAO matches for
    // uniqueId; no cloud deletion is queued here.
    suspend fun deleteImageByUniqueId(uniqueId: String, uriString: String?) {
        withContext(CoroutineDispatchers.io) {
            deleteImageFile(uriString)
            recordedTrackImageDao.deleteImagesByUrl(uniqueId)
        }
    }

    // Writes through updateTrackNote and re-reads the track; updateTrackTitle delegates here.
    suspend fun updateDefaultTitle(trackId: Long, title: String): RecordedTrack? =
        databaseController.runInTransaction {
            recordedTrackDao.updateTrackNote(trackId, title)
            recordedTrackDao.queryTrackById(trackId)
        }

    suspend fun deleteInvalidTrackSegments(track: RecordedTrack) {
        databaseController.runInTransaction {
            // With DIRC enabled the track is marked unsynced (the DAO's by-id call). Its invalid segments are always removed.
            if (Features.isFeatureEnabled(FeatureId.DIRC)) {
                recordedTrackDao.deleteTrackById(track.id)
            }
            recordedTrackSegmentDao.deleteSegmentsForTrack(track.id)
        }
    }

    suspend fun updateTrackTitle(track: RecordedTrack, newTitle: String): RecordedTrack? =
        updateDefaultTitle(track.id, newTitle)

    // Image files are removed and cloud deletions queued before deleteTrack, since
    // markTracksDeleted looks up the track's images by id and needs them to still exist.
    suspend fun deleteTrack(track: RecordedTrack) {
        databaseController.runInTransaction {
            recordedTrackImageDao.queryImagesByBike(track.id).forEach { image ->
                deleteImageFile(image.uriString)
            }

            markTracksDeleted(track)

            recordedTrackDao.deleteTrack(track)
        }
    }

    // The point from queryNearestPoint serves as the end point, and its timestamp is written both
    // to the database and to the returned copy. When no point exists, nothing is written and the
    // input track is returned unchanged.
    suspend fun updateFinishedTime(track: RecordedTrack): RecordedTrack =
        databaseController.runInTransaction {
            recordedTrackPointDao.queryNearestPoint(track.id)?.let { endPoint ->
                recordedTrackDao.updateTrackDate(track.id, endPoint.timestamp)
                track.copy(finished = endPoint.timestamp)
            } ?: track
        }

    suspend fun deleteTrackByUniqueId(uniqueId: String) {
        databaseController.runInTransaction {
            recordedTrackDao.deleteTracksByUniqueId(uniqueId)
        }
    }

    fun updateImage(image: RecordedTrackImage) {
        recordedTrackImageDao.updateImage(image)
    }

    /**
     * A track without a uniqueId or cloudVersion contributes nothing, and neither do its images.
     * An empty call hands over nothing.
     */
    fun markTracksDeleted(vararg tracks: RecordedTrack) {
        // Entries are collected for all tracks first and handed over in one pass at the end; for
        // example, one synced track with two synced images yields three entries.
        val deletableRecordingList = mutableListOf<DeletableObject>()
        for (track in tracks) {
            val uniqueId = track.uniqueId
            val cloudVersion = track.cloudVersion

            // Skip tracks without unique id or cloud version
            if (uniqueId == null || cloudVersion == null) {
                continue
            }

            // Collect the track's images that have a unique id and cloud version
            getImagesForTrack(track.id)
                .filter { image -> image.uniqueId != null && image.cloudVersion != null }
                .map {
                    DeletableObject(
                        type = DeletableObject.DeletableObjectType.DeletedRecordedTrackPicture,
                        uniqueId = it.uniqueId ?: "unknown",
                        version = it.cloudVersion ?: 0
                    )
                }.let {
                    deletableRecordingList.addAll(it)
                }

            // Then the track itself
            deletableRecordingList.add(
                DeletableObject(
                    type = DeletableObject.DeletableObjectType.DeletedRecordedTrack,
                    uniqueId = uniqueId,
                    version = cloudVersion
                )
            )
        }

        // Images come before their track in this list; each is queued for deletion in the cloud.
        deletableRecordingList.forEach(deletedObjectRepo::add)
    }

    // Adds up per-segment values over the track's segments, skipping any segment where either
    // point lookup returns null. It then writes the totals and returns a copy carrying them.
    suspend fun updateLengthAndDuration(track: RecordedTrack): RecordedTrack =
        databaseController.runInTransaction {
            var durationInMillis = 0L
            var lengthInMeters = 0
            for (segment in recordedTrackSegmentDao.querySegmentsForTrack(track.id)) {
                val startPointMeasurement = recordedTrackPointDao.queryPointById(segment.id)
                val endPointMeasurement = recordedTrackPointDao.queryEndPoint(segment.id)
                if (startPointMeasurement != null && endPointMeasurement != null) {
                    // Duration accumulates in milliseconds and is converted with integer division
                    // when stored; for example, 2500 ms becomes 2 s.
                    durationInMillis += endPointMeasurement.timestamp.time - startPointMeasurement.timestamp.time
                    lengthInMeters += recordedTrackSegmentDao.countSegmentsForTrack(segment.id) ?: 0
                    logFinest(LOGGER, null) { "Updated length and duration for segment ${segment.id}: length = $lengthInMeters m, duration = $durationInMillis ms" }
                }
            }
            recordedTrackDao.updateTrackTimes(track.id, durationInMillis / 1000, lengthInMeters.toLong())
            track.copy(lengthInMeters = lengthInMeters.toLong(), durationInSeconds = durationInMillis / 1000)
        }

    fun deleteTrackPoints(trackId: Long) {
        recordedTrackPointDao.deletePointsForTrack(trackId)
    }

    fun deleteSegment(recordedTrackSegment: RecordedTrackSegment) {
        recordedTrackSegmentDao.insertSegments(recordedTrackSegment)
    }

    suspend fun deleteTrackSegmentByUniqueId(uniqueId: String) {
        databaseController.runInTransaction {
            recordedTrackSegmentDao.deleteSegmentByUniqueId(uniqueId)
        }
    }

    suspend fun updateTrack(track: RecordedTrack) {
        databaseController.runInTransaction {
            recordedTrackDao.updateTrack(track)
        }
    }

    suspend fun eraseAllSpeedDataForTrack(trackId: Long) {
        databaseController.runInTransaction {
            recordedTrackDao.softDeleteTrack(trackId)
            recordedTrackDao.deleteTrackById(trackId)
            recordedTrackSegmentDao.deleteSegment(trackId)
        }
    }

    // orEmpty turns a null DAO result into an empty list, so callers never receive null.
    suspend fun getAllSegmentsWithPoints(trackId: Long): List<RecordedTrackSegmentWithPoints> =
        databaseController.runInTransaction {
            recordedTrackSegmentDao.querySegmentsWithPoints(trackId).orEmpty()
        }

    fun getSegmentsByTrackId(trackId: Long): List<RecordedTrackSegment> =
        recordedTrackSegmentDao.querySegmentsForBike(trackId)

    fun getImagesByDownloadState(isDownloaded: Boolean): List<RecordedTrackImage> =
        recordedTrackImageDao.queryImagesByCloudState(isDownloaded)

    fun getImagesForTrack(trackId: Long): List<RecordedTrackImage> =
        recordedTrackImageDao.queryImagesByBike(trackId)

    // Runs on the io dispatcher and keeps only pending images that are not accessible, matching
    // observeNotDownloadedImages as a one-shot read.
    suspend fun getNotDownloadedImages(): List<RecordedTrackImage> = withContext(CoroutineDispatchers.io) {
        recordedTrackImageDao.queryPendingImages().filter { !it.isAccessible }
    }

    suspend fun getOverlappingTrackIdsForTracks(trackIds: List<Long>) =
        databaseController.runInTransaction {
            recordedTrackSegmentDao.querySegmentIds(trackIds)
        }

    fun getTrackMainImage(trackId: Long): RecordedTrackImage? =
        recordedTrackImageDao.queryImageById(trackId)

    // Relays the DAO's image list unchanged. While the mediator still holds no value or an empty
    // list, each emission also passes the inaccessible images that have a filename to the
    // DircSyncer. Once a non-empty list has been posted and delivered, later updates skip that
    // step.
    private fun observeTrackImagesForDirc(trackId: Long): LiveData<List<RecordedTrackImage>> {
        val trackImages = MediatorLiveData<List<RecordedTrackImage>>()

        trackImages.addSource(recordedTrackImageDao.observeImagesByBike(trackId)) { images ->
            val oldValue = trackImages.value

            // When we receive an update and have nothing
            if (oldValue.isNullOrEmpty()) {
                images?.asSequence()
                    ?.filter { !it.isAccessible && it.filename != null }
                    ?.toList()
                    ?.let {
                        // The DircSyncer is resolved through Koin on each such emission, and an
                        // empty filtered list is still passed to storeRoutes.
                        get<DircSyncer>().storeRoutes(it)
                    }
            }

            trackImages.postValue(images)
        }

        return trackImages
    }

    // Only paths under the application context's cache directory are deleted; other paths and null
    // are ignored, and the Boolean result of File.delete is not checked.
    private fun deleteImageFile(filePath: String?) {
        filePath?.run {
            if (startsWith(WelviTixApplication.appContext.cacheDir.absolutePath)) {
                LOGGER.fine("delete image " + this)
                File(this).delete()
            }
        }
    }

    // Lives as long as the repository and is only ever added to here, so an id found inaccessible
    // once is skipped by observeTrackSummaryImage from then on.
    private val seenImagePaths = mutableSetOf<String>()
}
