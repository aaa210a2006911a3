/*
 * Imports a protobuf Trip into the Room database as one recorded track with its segments, track
 * points, bike VDS sensor points and pictures, and can also append a protobuf segment's points to
 * a segment that already exists. importTrip opens a transaction and calls importTripContents. That
 * method inserts the track, then each segment with its points, and recomputes the length when too
 * many segments come back empty. It then stores the pictures and finally places the trip-level VDS
 * samples into segments by time. The segment-to-interval map built in the segment loop is the
 * state shared with that last step, so it must be complete before the attachment runs. timeOffset
 * shifts stored timestamps, while segment lookup uses the raw proto times.
 */
package com.torvatec.connride.importer

import android.content.Context
import androidx.room.withTransaction
import com.torvatec.connride.generated.TripProtos.BikeVdsData
import com.torvatec.connride.generated.TripProtos.TrackPoint
import com.torvatec.connride.generated.TripProtos.TrackSegment
import com.torvatec.connride.generated.TripProtos.TrackSegment.TrackSegmentType
import com.torvatec.connride.generated.TripProtos.Trip
import com.torvatec.connride.persistence.room.WelviTixDatabase
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.extensions.loggerFor
import model.BikeEntity
import model.RecordedTrack2
import model.RecordedTrackPictureEntity
import model.RecordedTrackPoint
import org.joda.time.Interval
import org.koin.standalone.KoinComponent
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID

/**
 * Helps importing proto buff information into the database.
 */
class TripImporterProtobuf(
    private val context: Context,
    private val dbController: WelviTixDatabaseController
) : KoinComponent {

    /**
     * Logger for info messages about trip size, segment lengths, point counts and length
     * recalculation.
     */
    private val logger by loggerFor("TripImporterProtobuf")

    /**
     * Scans the map in its iteration order and returns the first segment whose half-open interval
     * holds the timestamp, or null when none does. The map comes from mutableMapOf, which keeps
     * insertion order, so when intervals overlap the segment inserted earlier wins. The timestamps
     * passed in must be raw proto times, without timeOffset, to match how the intervals are built.
     */
    private fun findSegmentAt(timestampInMillis: Long, segmentMap: Map<RecordedTrackSegment, Interval>): RecordedTrackSegment? {
        return segmentMap.firstNotNullOfOrNull { (recordedTrackSegment, interval) ->
            if (interval.contains(timestampInMillis)) {
                recordedTrackSegment
            } else {
                null
            }
        }
    }

    /**
     * Stores each trip picture as a row of the given track, in list order. A picture without image
     * bytes keeps its proto name as the reference. A picture with bytes is written to a PNG file
     * under the cache's Trips folder and referenced by absolute path. A missing timestamp becomes
     * Date(0). The suppression covers the blocking file writes.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private fun importTripImages(
        database: WelviTixDatabase,
        recordedTrack: RecordedTrack2,
        protoTrip: Trip,
        timeOffset: Long
    ) {
        // This random id goes only into file names, so pictures from separate import calls never
        // share a path, and the index keeps pictures within one call apart.
        val tripId = UUID.randomUUID().toString()
        protoTrip.imagesList.forEachIndexed { index, protoTripImage ->
            val recordedTrackPicture = if (protoTripImage.image.isEmpty) {
                RecordedTrackPictureEntity(
                    id = 0L,
                    trackId = recordedTrack.id,
                    pictureReferenceInDatabase = protoTripImage.name,
                    timestamp = Date(if (protoTripImage.hasTimestampInMillis()) protoTripImage.timestampInMillis + timeOffset else 0L),
                    latitude = protoTripImage.latitude.toDouble(),
                    longitude = protoTripImage.longitude.toDouble()
                )
            } else {
                // Example: with tripId abc and index 2 the file is Trips/photo_abc_2.png inside
                // context.cacheDir.
                val imgFile = File(context.cacheDir, "Trips/photo_${tripId}_$index.png")
                // Creates the Trips folder on first use; the result is ignored, so a failure shows
                // up as an exception from FileOutputStream, which aborts the surrounding
                // transaction.
                imgFile.parentFile?.mkdirs()
                // use closes the stream even when writeTo throws.
                FileOutputStream(imgFile).use { out ->
                    protoTripImage.image.writeTo(out)
                }
                RecordedTrackPictureEntity(
                    id = 0L,
                    trackId = recordedTrack.id,
                    pictureReferenceInDatabase = imgFile.absolutePath,
                    timestamp = Date(
                        if (protoTripImage.hasTimestampInMillis()) {
                            protoTripImage.timestampInMillis + timeOffset
                        } else {
                            0L
                        }
                    ),
                    latitude = protoTripImage.latitude.toDouble(),
                    longitude = protoTripImage.longitude.toDouble()
                )
            }

            database.recordedTrackPictureDao().insert(recordedTrackPicture.toEntity())
        }
    }

    /**
     * Turns a plain GPS point into a row of the given segment, shifting its time by timeOffset,
     * for example 1000 with offset 3600000 becomes Date(3601000); elevation and speed become null
     * when the proto field is unset, and temperature is whatever the caller chose.
     */
    private fun buildTrackPoint(trackPoint: TrackPoint, trackSegment: RecordedTrackSegment, timeOffset: Long, temperature: Float?): RecordedTrackPoint {
        return RecordedTrackPoint(
            timestamp = Date(trackPoint.timestampInMillis + timeOffset),
            segmentId = trackSegment.segmentId,
            positionLatitude = trackPoint.latitude,
            positionLongitude = trackPoint.longitude,
            positionElevation = if (trackPoint.hasElevation()) trackPoint.elevation else null,
            positionSpeed = if (trackPoint.hasSpeed()) trackPoint.speed else null,
            sensorsOutsideTemperature = temperature
        )
    }

    /**
     * Does the actual import and expects to run inside a transaction, as importTrip provides; it
     * returns the track object as returned by the insert.
     */
    private fun importTripContents(
        database: WelviTixDatabase,
        protoTrip: Trip,
        timeOffset: Long,
        bike: BikeEntity?
    ): RecordedTrack2 {
        logger.info("protoTrip.length = ${protoTrip.length}, segments = ${protoTrip.segmentsList.size}")

        // Holds each inserted segment with its raw time span; attachVdsDataToSegments reads it
        // after the segment loop has filled it.
        val segmentMap = mutableMapOf<RecordedTrackSegment, Interval>()
        val recordedTrackDao = database.recordedTrackDao()
        // The track is inserted first because segments and pictures need its id; a null bike
        // leaves bikeId null, and drivingTime is divided by 1000 to fill the seconds field.
        val recordedTrack = recordedTrackDao.insert(
            RecordedTrack2(
                id = 0L,
                bikeId = bike?.id,
                startTimestamp = Date(protoTrip.beginTimeInMillis + timeOffset),
                endTimestamp = Date(protoTrip.endTimeInMillis + timeOffset),
                length = protoTrip.length,
                favorite = protoTrip.favorite,
                name = protoTrip.name,
                drivingTimeInSeconds = protoTrip.drivingTime / 1000
            ).toEntity()
        )

        // Counts segments whose stored length reads back as null or zero; only segments handled in
        // the no-VDS branch below are checked.
        var segmentsWithInvalidLength = 0

        // A segment with neither plain nor extended points is skipped entirely: it gets no row and
        // no interval, so no VDS sample can land in it.
        protoTrip.segmentsList.forEach { protoTrackSegment ->
            if (protoTrackSegment.trackPointsList.isEmpty() && protoTrackSegment.extendedTrackPointsList.isEmpty()) {
                return@forEach
            }
            // Bounds come from the first and last plain point in list order, falling back to
            // extended points only when the plain list is empty; first() and last() cannot throw
            // because empty segments returned above.
            val startTime = protoTrackSegment.trackPointsList.firstOrNull()?.timestampInMillis
                ?: protoTrackSegment.extendedTrackPointsList.first().timestampInMillis
            val endTime = protoTrackSegment.trackPointsList.lastOrNull()?.timestampInMillis
                ?: protoTrackSegment.extendedTrackPointsList.last().timestampInMillis

            // The stored segment times are shifted by timeOffset, while the interval kept in
            // segmentMap below stays in raw time.
            val trackSegment = database.recordedTrackSegmentDao().insert(
                RecordedTrackSegment(
                    segmentId = 0L,
                    trackId = recordedTrack.id,
                    startTimestamp = Date(startTime + timeOffset),
                    endTimestamp = Date(endTime + timeOffset),
                    type = protoTrackSegment.segmentType.toSegmentType()
                )
            )
            // The interval end is exclusive, so the last timestamp is included by adding one
            segmentMap[trackSegment] = Interval(startTime, endTime + 1)
            val hasBikeVdsDatas = protoTrip.bikeVdsDatasCount != 0

            // When the trip carries trip-level VDS samples, the segment's own plain and extended
            // points are not inserted here and its length is not checked; the segment then only
            // receives the samples placed by attachVdsDataToSegments.
            if (protoTrip.bikeVdsDatasList.isNullOrEmpty()) {
                protoTrackSegment.trackPointsList.forEachIndexed { index, trackPoint ->
                    val isFirst = index == 0
                    val isLast = index == protoTrackSegment.trackPointsCount.dec()
                    // Only the first and last point carry a temperature: the first gets minTemp,
                    // the last gets maxTemp, each when set. For 5 points, index 0 gets minTemp,
                    // index 4 (count 5 decremented) gets maxTemp, and the rest get null. A
                    // one-point segment is both first and last, so the when picks minTemp if
                    // present, otherwise maxTemp.
                    val temperature = if (isFirst || isLast) {
                        if (hasBikeVdsDatas) {
                            null
                        } else {
                            when {
                                isFirst && protoTrip.hasMinTemp() -> protoTrip.minTemp
                                isLast && protoTrip.hasMaxTemp() -> protoTrip.maxTemp
                                else -> null
                            }?.toFloat()
                        }
                    } else {
                        null
                    }
                    database.recordedTrackPointDao().insert(
                        buildTrackPoint(trackPoint, trackSegment, timeOffset, temperature)
                    )
                }

                // Extended points go into the same segment after the plain points, carrying every
                // VDS field that is set.
                protoTrackSegment.extendedTrackPointsList.forEach { bikeVdsData ->
                    database.recordedTrackPointDao().insert(
                        buildVdsTrackPoint(bikeVdsData, trackSegment, timeOffset)
                    )
                }

                // The length is read back from the database after this segment's points are
                // inserted, so it reflects the stored points.
                val recordedTrackSegmentLength = database.recordedTrackSegmentDao().getLengthOf(trackSegment.segmentId)
                logger.info("segment ${trackSegment.segmentId} length = [ $recordedTrackSegmentLength ]")
                if (recordedTrackSegmentLength == null || recordedTrackSegmentLength == 0) {
                    segmentsWithInvalidLength++
                }
            }
        }
        // With three or more empty-length segments, the track length is recomputed from its joined
        // points and written over the proto length; with two or fewer the proto value stays.
        if (segmentsWithInvalidLength > 2) {
            val trackLength = database.recordedTrackDao().calculateLength(recordedTrack.id)
            logger.info("segments with invalid length found, calculating based on joined points. Calculated length = [ $trackLength ]")
            database.recordedTrackDao().update(
                recordedTrack.copy(
                    length = trackLength
                )
            )
        }

        // Pictures come next, and VDS attachment runs last because it depends on segmentMap being
        // complete.
        importTripImages(database, recordedTrack, protoTrip, timeOffset)
        attachVdsDataToSegments(database, protoTrip, timeOffset, segmentMap)

        return recordedTrack
    }

    /**
     * Public entry point: the whole import runs in one Room transaction, so an exception leaves no
     * partial track, segment, point or picture rows, though picture files already written to the
     * cache are outside that rollback. The default offset 0 stores proto times unchanged, and a
     * null bike leaves the track without a bike id.
     */
    fun importTrip(
        protoTrip: Trip,
        timeOffset: Long = 0,
        bike: BikeEntity? = null
    ): RecordedTrack2 =
        dbController.database.runInTransaction<RecordedTrack2> {
            importTripContents(
                database = dbController.database,
                protoTrip = protoTrip,
                timeOffset = timeOffset,
                bike = bike
            )
        }

    /**
     * Places each trip-level VDS sample into the segment whose raw interval contains its raw
     * timestamp, shifting only the stored time by timeOffset. Samples outside every interval are
     * dropped. Example: a segment with interval [1000, 5001) takes a sample at 5000, while a
     * sample at 5001 is dropped unless another segment covers it.
     */
    private fun attachVdsDataToSegments(
        database: WelviTixDatabase,
        protoTrip: Trip,
        timeOffset: Long,
        segmentMap: Map<RecordedTrackSegment, Interval>
    ) {
        protoTrip.bikeVdsDatasList.forEach { bikeVdsData ->
            findSegmentAt(bikeVdsData.timestampInMillis, segmentMap)?.let { segment ->
                database.recordedTrackPointDao().insert(
                    buildVdsTrackPoint(bikeVdsData, segment, timeOffset)
                )
            }
        }
    }

    /**
     * Copies every optional VDS field, using null when the proto field is unset so absent sensors
     * are stored as null rather than as a proto default. Map-matched values fill the position
     * columns and raw values fill the positionRaw columns. Only the timestamp is shifted.
     */
    private fun buildVdsTrackPoint(
        bikeVdsData: BikeVdsData,
        segment: RecordedTrackSegment,
        timeOffset: Long
    ): RecordedTrackPoint {
        return RecordedTrackPoint(
            timestamp = Date(bikeVdsData.timestampInMillis + timeOffset),
            segmentId = segment.segmentId,
            positionLatitude = if (bikeVdsData.hasPositionMapMatchedLatitude()) bikeVdsData.positionMapMatchedLatitude else null,
            positionLongitude = if (bikeVdsData.hasPositionMapMatchedLongitude()) bikeVdsData.positionMapMatchedLongitude else null,
            positionElevation = if (bikeVdsData.hasPositionMapMatchedElevation()) bikeVdsData.positionMapMatchedElevation else null,
            positionHeading = if (bikeVdsData.hasPositionMapMatchedHeading()) bikeVdsData.positionMapMatchedHeading else null,
            positionHorizontalAccuracy = if (bikeVdsData.hasPositionMapMatchedHorizontalAccuracy()) bikeVdsData.positionMapMatchedHorizontalAccuracy else null,
            positionVerticalAccuracy = if (bikeVdsData.hasPositionMapMatchedVerticalAccuracy()) bikeVdsData.positionMapMatchedVerticalAccuracy else null,
            positionSpeed = if (bikeVdsData.hasPositionMapMatchedSpeed()) bikeVdsData.positionMapMatchedSpeed else null,
            positionRawLatitude = if (bikeVdsData.hasPositionRawLatitude()) bikeVdsData.positionRawLatitude else null,
            positionRawLongitude = if (bikeVdsData.hasPositionRawLongitude()) bikeVdsData.positionRawLongitude else null,
            positionRawElevation = if (bikeVdsData.hasPositionRawElevation()) bikeVdsData.positionRawElevation else null,
            positionRawHeading = if (bikeVdsData.hasPositionRawHeading()) bikeVdsData.positionRawHeading else null,
            positionRawHorizontalAccuracy = if (bikeVdsData.hasPositionRawHorizontalAccuracy()) bikeVdsData.positionRawHorizontalAccuracy else null,
            positionRawVerticalAccuracy = if (bikeVdsData.hasPositionRawVerticalAccuracy()) bikeVdsData.positionRawVerticalAccuracy else null,
            positionRawSpeed = if (bikeVdsData.hasPositionRawSpeed()) bikeVdsData.positionRawSpeed else null,
            positionRawStatus = if (bikeVdsData.hasPositionRawStatus()) bikeVdsData.positionRawStatus else null,
            energyActualConsumptionCombustion = if (bikeVdsData.hasEnergyActualConsumptionCombustion()) bikeVdsData.energyActualConsumptionCombustion else null,
            energyAverageConsumptionCombustion = if (bikeVdsData.hasEnergyAverageConsumptionCombustion()) bikeVdsData.energyAverageConsumptionCombustion else null,
            energyAverageConsumptionElectric = if (bikeVdsData.hasEnergyAverageConsumptionElectric()) bikeVdsData.energyAverageConsumptionElectric else null,
            energyAverageConsumptionForRangeCalculationCombustion = if (bikeVdsData.hasEnergyAverageConsumptionForRangeCalculationCombustion()) bikeVdsData.energyAverageConsumptionForRangeCalculationCombustion else null,
            energyEnergyLevel = if (bikeVdsData.hasEnergyEnergyLevel()) bikeVdsData.energyEnergyLevel else null,
            energyRange = if (bikeVdsData.hasEnergyRange()) bikeVdsData.energyRange else null,
            ridingAbsBraking = if (bikeVdsData.hasRidingAbsBraking()) bikeVdsData.ridingAbsBraking else null,
            ridingAscControl = if (bikeVdsData.hasRidingAscControl()) bikeVdsData.ridingAscControl else null,
            ridingEngineSpeed = if (bikeVdsData.hasRidingEngineSpeed()) bikeVdsData.ridingEngineSpeed else null,
            ridingGear = if (bikeVdsData.hasRidingGear()) bikeVdsData.ridingGear else null,
            ridingThrottleValue = if (bikeVdsData.hasRidingThrottleValue()) bikeVdsData.ridingThrottleValue else null,
            ridingTotalMileage = if (bikeVdsData.hasRidingTotalMileage()) bikeVdsData.ridingTotalMileage else null,
            ridingTrip1 = if (bikeVdsData.hasRidingTrip1()) bikeVdsData.ridingTrip1 else null,
            ridingTrip2 = if (bikeVdsData.hasRidingTrip2()) bikeVdsData.ridingTrip2 else null,
            ridingVehicleSpeed = if (bikeVdsData.hasRidingVehicleSpeed()) bikeVdsData.ridingVehicleSpeed else null,
            sensorsAccelerationLateral = if (bikeVdsData.hasSensorsAccelerationLateral()) bikeVdsData.sensorsAccelerationLateral else null,
            sensorsAccelerationLongitudinal = if (bikeVdsData.hasSensorsAccelerationLongitudinal()) bikeVdsData.sensorsAccelerationLongitudinal else null,
            sensorsAccelerationVertical = if (bikeVdsData.hasSensorsAccelerationVertical()) bikeVdsData.sensorsAccelerationVertical else null,
            sensorsBankingAngle = if (bikeVdsData.hasSensorsBankingAngle()) bikeVdsData.sensorsBankingAngle else null,
            sensorsBreakPressureFront = if (bikeVdsData.hasSensorsBreakPressureFront()) bikeVdsData.sensorsBreakPressureFront else null,
            sensorsBreakPressureRear = if (bikeVdsData.hasSensorsBreakPressureRear()) bikeVdsData.sensorsBreakPressureRear else null,
            sensorsEngineTemperature = if (bikeVdsData.hasSensorsEngineTemperature()) bikeVdsData.sensorsEngineTemperature else null,
            sensorsOutsideTemperature = if (bikeVdsData.hasSensorsOutsideTemperature()) bikeVdsData.sensorsOutsideTemperature else null,
            sensorsTirePressureFront = if (bikeVdsData.hasSensorsTirePressureFront()) bikeVdsData.sensorsTirePressureFront else null,
            sensorsTirePressureRear = if (bikeVdsData.hasSensorsTirePressureRear()) bikeVdsData.sensorsTirePressureRear else null
        )
    }

    /**
     * One-to-one mapping of the proto segment type; the when is exhaustive, so a new proto value
     * would stop this from compiling until it is mapped.
     */
    private fun TrackSegmentType.toSegmentType() = when (this) {
        TrackSegmentType.DEFAULT -> RecordedTrackSegment.SegmentType.DEFAULT
        TrackSegmentType.OFFROAD -> RecordedTrackSegment.SegmentType.OFFROAD
    }

    /**
     * Suspending variant that appends a proto segment's points to an already stored segment and
     * rewrites that segment's bounds and type inside a coroutine transaction; a segment with no
     * points of either kind returns before the transaction starts.
     */
    suspend fun importTrackSegment(protoSegment: TrackSegment, segment: RecordedTrackSegment, timeOffset: Long) {
        if (protoSegment.trackPointsList.isEmpty() && protoSegment.extendedTrackPointsList.isEmpty()) {
            return
        }

        dbController.database.withTransaction<Unit> {
            // Sorting by time makes the first and last entries the earliest and latest, so the
            // bounds below hold even for unordered input, for example times 300, 100, 200 give
            // bounds 100 and 300.
            val sortedTrackPoints = protoSegment.trackPointsList.sortedBy { it.timestampInMillis }
            val sortedExtendedTrackPoints = protoSegment.extendedTrackPointsList.sortedBy { it.timestampInMillis }

            // If the segment row no longer exists, the block inserts nothing and updates nothing,
            // without reporting it.
            if (dbController.database.recordedTrackSegmentDao().findById(segment.segmentId) != null) {
                logger.info("importTracksSegment - sortedTrackPoints size: ${sortedTrackPoints.size}")
                // Plain points are inserted with no temperature.
                sortedTrackPoints.forEach { trackPoint ->
                    dbController.database.recordedTrackPointDao().insert(
                        buildTrackPoint(trackPoint, segment, timeOffset, null)
                    )
                }

                logger.info("importTracksSegment - sortedExtendedTrackPoints size: ${sortedExtendedTrackPoints.size}")
                sortedExtendedTrackPoints.forEach { extendedTrackPoint ->
                    dbController.database.recordedTrackPointDao().insert(
                        buildVdsTrackPoint(extendedTrackPoint, segment, timeOffset)
                    )
                }

                // first() and last() cannot throw here because the early return rules out both
                // lists being empty.
                val startTime = sortedTrackPoints.firstOrNull()?.timestampInMillis
                    ?: sortedExtendedTrackPoints.first().timestampInMillis
                val endTime = sortedTrackPoints.lastOrNull()?.timestampInMillis
                    ?: sortedExtendedTrackPoints.last().timestampInMillis

                // copy keeps segmentId and trackId from the passed segment, so the update
                // overwrites that same row with the shifted bounds and the mapped type.
                dbController.database.recordedTrackSegmentDao()
                    .update(
                        segment.copy(
                            startTimestamp = Date(startTime + timeOffset),
                            endTimestamp = Date(endTime + timeOffset),
                            type = protoSegment.segmentType.toSegmentType()
                        )
                    )
            }
        }
    }
}
