/*
 * Converts rides between the local Room entity RecordedTrack2 and the backend sync model
 * RecordedTrack, implementing RecordedRidesDataSource. Reads load an entity by id or itemId and
 * enrich it with statistics and segments from the other DAOs, with timestamps in backend time and
 * units in G and Celsius. Writes go the other way: an incoming RecordedTrack becomes an entity
 * marked synced, and save decides between updating by id, upserting by itemId, or inserting with a
 * fresh itemId. Updates are merged into the stored row, so columns the backend model does not
 * carry keep their stored values. Every public operation runs its synchronous DAO calls on
 * Dispatchers.IO.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackSegmentDao
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.TemperatureUnit
import android.util.Base64
import com.torvatec.connride.utils.Base64Utils
import com.torvatec.connride.utils.extensions.fromBackendTime
import com.torvatec.connride.utils.extensions.toBackendTime
import com.torvatec.connride.utils.extensions.database.getImageBytes
import com.torvatec.connride.utils.extensions.database.getLastPosition
import com.torvatec.connride.utils.extensions.database.getFirstPosition
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedRidesDataSource
import com.torvatec.connride.persistence.room.entity.RecordedTrack as RecordedTrack2
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class RecordedRidesRepository(
    private val recordedTrackDao: RecordedTrackDao,
    private val recordedTrackSegmentDao: RecordedTrackSegmentDao,
    private val bikeDao: BikeDao
) : RecordedRidesDataSource {

    /**
     * Issues separate statistics and segment queries for each track, so mapping a list costs two
     * queries per element; when getStatistics returns null, every max/min statistic in the result
     * is null.
     */
    private fun RecordedTrack2.mapToRecordedTrack(): RecordedTrack {
        val trackStatistics = recordedTrackDao.queryTrackDetails(id)

        val startPoint = getFirstPosition()
        val endPoint = getLastPosition()

        val segments = recordedTrackSegmentDao.querySegmentsForTrack(id).map { entity ->
            entity.toTrackSegment()
        }

        // Temperatures are truncated to whole degrees through toInt, e.g. 23.7 °C becomes 23.0 and
        // -2.5 °C becomes -2.0; a blank displayName is sent as a null title.
        return RecordedTrack(
            id = id,
            accelerationMax = trackStatistics?.maxAccelerationValue?.valueIn(AccelerationUnit.G),
            bikeId = getImageBytes()?.let { Base64Utils.encode(it) },
            decelerationMax = trackStatistics?.minAccelerationValue?.valueIn(AccelerationUnit.G),
            leanAngleLeftMax = trackStatistics?.minBankingAngle?.toDouble(),
            leanAngleRightMax = trackStatistics?.maxBankingAngle?.toDouble(),
            endLat = endPoint?.latitude,
            endLon = endPoint?.longitude,
            endTimestamp = finished?.time?.toBackendTime(),
            engineMaxRpm = trackStatistics?.maxRpm,
            isFavorite = favorite,
            itemId = uniqueId,
            // A track without an end timestamp has not been finished yet.
            recording = finished?.time == null,
            rideDistance = lengthInMeters.toInt(),
            rideTime = durationInSeconds.toInt(),
            speedAverageKmh = averageSpeed.toDouble(),
            speedMaxKmh = trackStatistics?.maxSpeed?.toDouble(),
            startLat = startPoint?.latitude,
            startLon = startPoint?.longitude,
            startTimestamp = created.time.toBackendTime(),
            temperatureMinC = trackStatistics?.minTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toInt()?.toDouble(),
            temperatureMaxC = trackStatistics?.maxTemperatureValue?.valueIn(TemperatureUnit.CELSIUS)?.toInt()?.toDouble(),
            title = title.takeUnless { it.isBlank() },
            trackSegments = segments,
            version = cloudVersion,
            isSynced = isSynced
        )
    }

    /**
     * Missing backend values fall back to defaults: no startTimestamp gives Date(0), no distance
     * or ride time gives 0, and a null isFavorite gives false. A bikeId that does not decode to a
     * known bike leaves bikeId null. The entity is always marked synced.
     */
    private fun RecordedTrack.mapToTrackEntity(): RecordedTrack2 =
        RecordedTrack2(
            id = this@mapToTrackEntity.id,
            bikeId = bikeId?.let { bikeDao.getBikeByHash(Base64.decode(it, Base64.NO_WRAP))?.id },
            created = Date(startTimestamp?.fromBackendTime() ?: 0L),
            finished = endTimestamp?.fromBackendTime()?.let { Date(it) },
            lengthInMeters = rideDistance?.toLong() ?: 0L,
            favorite = this@mapToTrackEntity.isFavorite == true,
            customTitle = title,
            durationInSeconds = rideTime?.toLong() ?: 0L,
            uniqueId = itemId,
            cloudVersion = version,
            isSynced = true
        )

    /**
     * Inserts or updates a single track.
     * If the track has an id, the existing track with that id is updated.
     * Otherwise, if the track has an itemId, the track is updated or inserted using that field.
     * Otherwise the track is inserted.
     *
     * @return 1 if the track was inserted or updated, 0 if nothing happened.
     */
    private fun save(recordedTrack: RecordedTrack2): Int {
        val itemId = recordedTrack.uniqueId
        return when {
            // Check for the highest priority ID field first.
            recordedTrack.id != 0L -> {
                // A non-zero id with no matching row is the only case where save returns 0;
                // nothing is inserted, so the id is never reused for a new row.
                val existing = recordedTrackDao.queryTrackById(recordedTrack.id)

                if (existing != null) {
                    recordedTrackDao.updateTrack(mergeTrack(existing, recordedTrack))
                    1
                } else {
                    0
                }
            }
            itemId != null -> {
                // An itemId without a matching row is inserted as given, so the local row keeps
                // the backend's itemId.
                val existing = recordedTrackDao.queryTrackByUniqueId(itemId)

                if (existing != null) {
                    recordedTrackDao.updateTrack(mergeTrack(existing, recordedTrack))
                } else {
                    recordedTrackDao.insertTrackWithId(recordedTrack)
                }

                1
            }
            else -> {
                // A track with neither id nor itemId gets a new itemId before insertion, so every
                // stored track can later be found by itemId.
                recordedTrackDao.insertTrackWithId(recordedTrack.copy(uniqueId = UUID.randomUUID().toString()))

                1
            }
        }
    }

    /**
     * Only the listed fields come from the update; the stored id and every other column of
     * existing stay as they were.
     */
    private fun mergeTrack(existing: RecordedTrack2, update: RecordedTrack2): RecordedTrack2 =
        existing.copy(
            bikeId = update.bikeId,
            created = update.created,
            finished = update.finished,
            lengthInMeters = update.lengthInMeters,
            favorite = update.favorite,
            customTitle = update.customTitle,
            durationInSeconds = update.durationInSeconds,
            uniqueId = update.uniqueId,
            cloudVersion = update.cloudVersion,
            isSynced = update.isSynced
        )

    /**
     * Runs on the IO dispatcher like the other DAO-backed operations.
     */
    override suspend fun deleteCloudReferences() {
        withContext(Dispatchers.IO) {
            recordedTrackDao.queryAllTracks().forEach {
                recordedTrackDao.updateTrack(it.copy(uniqueId = null, cloudVersion = null, isSynced = false))
            }
        }
    }

    /**
     * Always reports 1, whatever number of rows the DAO removed.
     */
    override suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        // The DAO's deleteAllTracks only resets the tracks' cloud links; removeEmptyTracks deletes
        // every track row.
        recordedTrackDao.removeEmptyTracks()
        1
    }

    override suspend fun getRecordedTrack(uniqueID: String): RecordedTrack? =
        withContext(Dispatchers.IO) {
            recordedTrackDao.queryTrackByUniqueId(uniqueID)?.mapToRecordedTrack()
        }

    override suspend fun getRecordedTrack(id: Long): RecordedTrack? =
        withContext(Dispatchers.IO) {
            recordedTrackDao.queryTrackById(id)?.mapToRecordedTrack()
        }

    /**
     * Deletion goes by itemId only; a track that has only a local id returns 0 and nothing is
     * removed.
     */
    override suspend fun delete(recordedTrack: RecordedTrack): Int = withContext(Dispatchers.IO) {
        recordedTrack.itemId?.let {
            recordedTrackDao.deleteTracksByUniqueId(it)
            1
        } ?: 0
    }

    override suspend fun update(recordedTrack: RecordedTrack): Int = withContext(Dispatchers.IO) {
        save(recordedTrack.mapToTrackEntity())
    }

    /**
     * Tracks without an end timestamp are dropped, so every returned track has inProgress set to
     * false.
     */
    override suspend fun getNotSyncedRecordedTracks(): List<RecordedTrack> =
        withContext(Dispatchers.IO) {
            recordedTrackDao.queryAllTracks()
                .filter { !it.isSynced && it.finished != null }
                .map { it.mapToRecordedTrack() }
        }

    /**
     * Always reports true once the DAO call returns.
     */
    override suspend fun deleteTracksWithMissingPoint(): Boolean =
        withContext(Dispatchers.IO) {
            // compactTracks deletes the tracks with a segment of fewer than two points.
            recordedTrackDao.compactTracks()
            true
        }

    /**
     * Sums the per-track results of update, e.g. three tracks where one carries a non-zero id with
     * no stored row yields 2. Each track is saved separately, so if one fails, the tracks before
     * it stay saved.
     */
    suspend fun updateRecordedTracks(recordedTracks: List<RecordedTrack>): Int = withContext(Dispatchers.IO) {
        var recordedTracksUpdated = 0
        for (recordedTrack in recordedTracks) {
            recordedTracksUpdated += update(recordedTrack)
        }
        recordedTracksUpdated
    }
}
