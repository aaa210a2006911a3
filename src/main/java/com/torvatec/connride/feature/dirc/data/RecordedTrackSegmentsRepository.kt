/*
 * Connects sync-layer TrackSegment objects to the Room table of recorded segments. Lookups map
 * stored rows to TrackSegment, while saves and deletes pick rows by segment id or unique id.
 * Segment files travel as gzip-compressed protobuf in both directions. Downloaded streams are
 * decompressed and parsed on the IO dispatcher and then passed to the importer, and uploads are
 * written by the exporter into an in-memory buffer.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.importer.TripImporter2
import com.torvatec.connride.persistence.room.dao.RecordedTrackSegmentDao
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.extensions.loggerFor
import com.torvatec.motorrad.backendcommunication.models.sync.TrackSegment
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackSegmentRepository
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.core.parameter.parametersOf
import com.torvatec.motorrad.backendcommunication.models.sync.SegmentFile
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.UUID
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Database client and data mapping for the RecordedTrackSegment table.
 *
 * @param recordedTrackSegmentDao the data access object for the RecordedTrackSegment table.
 * @param tripImporterProtobuf the instance of TripImporter2 used to import downloaded segment files.
 */

internal class RecordedTrackSegmentsRepository(
    private val recordedTrackSegmentDao: RecordedTrackSegmentDao,
    private val tripImporterProtobuf: TripImporter2
) : RecordedTrackSegmentRepository, KoinComponent {

    private val logger by loggerFor("RecordedTrackSegmentsRepository")

    /**
     * Resolved lazily from Koin on first access, with IncludeImages.NONE, so exported files carry
     * no images.
     */
    private val tripExporter: TripExporterProtobuf by inject {
        parametersOf(TripExporterProtobuf.IncludeImages.NONE)
    }

    override suspend fun deleteCloudReferences() {
        // Runs the DAO call on the IO dispatcher so the calling coroutine's thread is not blocked.
        withContext(Dispatchers.IO) {
            recordedTrackSegmentDao.queryAllSegments().forEach {
                recordedTrackSegmentDao.insertSegments(it.copy(uniqueId = null, isSynced = false, filename = null, filesize = null))
            }
        }
    }

    /**
     * Returns null when no row has this unique id.
     */
    override suspend fun findById(uniqueId: String): TrackSegment? =
        recordedTrackSegmentDao.querySegmentByUniqueId(uniqueId)?.toTrackSegment()

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun updateFile(segment: TrackSegment, inputStream: InputStream): Boolean =
        try {
            val proto = withContext(Dispatchers.IO) {
                // Closing the gzip stream through use also closes the wrapped input stream. A
                // corrupt or non-gzip stream throws here, and the catch below turns that into
                // false.
                GZIPInputStream(inputStream).use(TripProtos.TrackSegment::parseFrom)
            }
            // The import runs on the caller's dispatcher, after parsing has left the IO context.
            tripImporterProtobuf.importSegment(proto, segment.toRecordedRideSegment(), 0)
            logger.fine("Segment file successfully downloaded")
            true
        } catch (e: Exception) {
            logger.severe("Reading TrackSegment ${segment.id} file failed with error ${e.message}")
            false
        }

    /**
     *
     * Saves a TrackSegment in DB
     * @param segment TrackSegment to save
     * @return 0 if the segment has a cloud id but no local entry, 1 otherwise
     */
    override suspend fun saveSegment(segment: TrackSegment): Int {
        val trackId = segment.itemId
        val segmentId = segment.id

        return when {
            // A nonzero segment id only updates an existing row with that id. With no such row
            // nothing is written, so segment id 42 with no stored row returns 0.
            segmentId != 0L -> recordedTrackSegmentDao.querySegmentById(segmentId)?.let {
                // merge keeps the stored row's other data but takes the unique id, the file and
                // the sync state from the incoming segment.
                recordedTrackSegmentDao.insertSegments(it.merge(segment.toRecordedRideSegment()))
                1
            } ?: 0

            // With segment id 0, the item id is matched against unique ids: a match is updated,
            // otherwise a new row is inserted, and both return 1.
            trackId != null -> {
                val existing = recordedTrackSegmentDao.querySegmentByUniqueId(trackId)
                if (existing != null) {
                    recordedTrackSegmentDao.insertSegments(existing.merge(segment.toRecordedRideSegment()))
                } else {
                    recordedTrackSegmentDao.insertSegmentWithId(segment.toRecordedRideSegment())
                }
                1
            }

            else -> {
                // With neither id, the segment is always inserted as a new row.
                recordedTrackSegmentDao.insertSegmentWithId(segment.toRecordedRideSegment())
                1
            }
        }
    }

    /** Returns a copy of this entry with the unique id, file and sync state of [other]. */
    private fun RecordedTrackSegment.merge(other: RecordedTrackSegment) = copy(
        uniqueId = other.uniqueId,
        isSynced = other.isSynced,
        filename = other.filename,
        filesize = other.filesize
    )

    override suspend fun getAllSegments(): List<TrackSegment> =
        recordedTrackSegmentDao.queryAllSegments().map(RecordedTrackSegment::toTrackSegment)

    override suspend fun deleteByName(segment: TrackSegment): Int =
        segment.itemId?.let {
            recordedTrackSegmentDao.deleteSegmentByUniqueId(it)
            1
        } ?: 0

    /** Generates a compressed protobuf file from the given TrackSegment. */
    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun generateFile(trackSegment: TrackSegment): SegmentFile? =
        withContext(Dispatchers.IO) {
            try {
                // A random UUID gives each generated file a distinct name.
                val tripFileName = UUID.randomUUID().toString() + ".proto.gzip"
                val byteArrayOutputStream = ByteArrayOutputStream()

                // The gzip stream must be closed by use before the buffer is read, because closing
                // writes the gzip trailer; reading earlier would give an incomplete file.
                GZIPOutputStream(byteArrayOutputStream).use {
                    tripExporter.writeSegment(trackSegment.toRecordedRideSegment(), it)
                }
                SegmentFile(byteArrayOutputStream.toByteArray(), tripFileName)
            } catch (e: Exception) {
                // Export failures are logged at info level and yield null instead of a file.
                logger.info("Generate RecordedRideSegment file failed with error ${e.message}")
                null
            }
        }

    /** Saves the given TrackSegments in DB and returns the sum of their save results. */
    suspend fun updateTrackSegments(list: List<TrackSegment>): Int =
        list.fold(0) { acc, segment -> acc + saveSegment(segment) }
}
