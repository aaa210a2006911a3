/*
 * Converts protobuf Trip and TrackSegment messages into Room entities and writes them to the
 * database inside a transaction. importTrip inserts a RecordedTrack, then a RecordedTrackSegment
 * with its points for each non-empty segment, then the trip's images, and finally the trip-level
 * bike VDS records, each placed in the segment whose time interval contains it. importSegment
 * fills a segment row that is already stored with its points and then rewrites that segment's
 * start and end times. Every stored timestamp is the message time shifted by delta milliseconds.
 * Images that carry bytes are written to PNG files in the app cache directory, and the entity
 * stores the file path.
 */
package com.torvatec.connride.importer

import android.content.Context
import com.torvatec.connride.generated.TripProtos.BikeVdsData
import com.torvatec.connride.generated.TripProtos.TrackPoint
import com.torvatec.connride.generated.TripProtos.TrackSegment
import com.torvatec.connride.generated.TripProtos.Trip
import com.torvatec.connride.persistence.room.WelviTixDatabase
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable
import org.joda.time.Interval
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent

/**
 * The controller defaults to the instance resolved through Koin when none is passed; context is
 * used only to reach the cache directory for image files.
 */
class TripImporter2(
        private val context: Context,
        private val dbController: WelviTixDatabaseController = KoinJavaComponent.get(WelviTixDatabaseController::class.java)
) : KoinComponent {

    /**
     * Returns the first entry whose Joda Interval contains the raw, unshifted timestamp, or null
     * if none does. An Interval includes its start but not its end, so Interval(1000, 2001)
     * matches 2000 but not 2001. With the insertion-ordered map built by insertTrip, the earlier
     * segment wins if intervals overlap.
     */
    private fun findSegmentAt(timestamp: Long, data: Map<RecordedTrackSegment, Interval>): RecordedTrackSegment? =
            data.entries.find { timestamp in it.value }?.key

    /**
     * Stores one RecordedTrackImage per image in message order. An image without bytes keeps its
     * name as the URI. An image with bytes is written to a file, and the file's absolute path is
     * stored. A missing timestamp becomes Date(0) and is not shifted by delta.
     */
    private fun insertImages(database: WelviTixDatabase, tour: RecordedTrack, trip: Trip, delta: Long) {
        // One UUID per call keeps file names from separate imports apart, and the index keeps
        // images within this trip apart.
        val uuid = UUID.randomUUID().toString()
        trip.imagesList.forEachIndexed { index, image ->
            database.recordedTrackImageDao().insertImageWithId(if (image.image.isEmpty) {
                RecordedTrackImage(
                        id = 0,
                        trackId = tour.id,
                        uriString = image.name,
                        timestamp = if (image.hasTimestampInMillis()) Date(image.timestampInMillis + delta) else Date(0),
                        latitude = image.latitude.toDouble(),
                        longitude = image.longitude.toDouble())
            } else {
                // mkdirs creates the Trips folder on first use, and FileOutputStream overwrites
                // any existing file with the same name. use closes the stream even if writeTo
                // throws, and the exception then aborts the surrounding transaction.
                val path = File(context.cacheDir, "Trips/photo_${uuid}_$index.png").also {
                    it.parentFile?.mkdirs()
                    FileOutputStream(it).use { fos ->
                        image.image.writeTo(fos)
                    }
                }
                RecordedTrackImage(
                        id = 0,
                        trackId = tour.id,
                        uriString = path.absolutePath,
                        timestamp = if (image.hasTimestampInMillis()) Date(image.timestampInMillis + delta) else Date(0),
                        latitude = image.latitude.toDouble(),
                        longitude = image.longitude.toDouble())
            })
        }
    }

    /**
     * Latitude and longitude are always copied. Elevation and speed become null when unset in the
     * message. The caller's temperature, which may be null, goes only into the outside temperature
     * column.
     */
    private fun createTrackPointEntity(trackPoint: TrackPoint, segment: RecordedTrackSegment, delta: Long, temperature: Float?): RecordedTrackPoint =
            RecordedTrackPoint(
                    timestamp = Date(trackPoint.timestampInMillis + delta),
                    segmentId = segment.id,
                    positionMapMatchedLatitude = trackPoint.latitude,
                    positionMapMatchedLongitude = trackPoint.longitude,
                    positionMapMatchedElevation = if (trackPoint.hasElevation()) trackPoint.elevation else null,
                    positionMapMatchedSpeed = if (trackPoint.hasSpeed()) trackPoint.speed else null,
                    sensorsOutsideTemperature = temperature)

    /**
     * Copies each optional extended reading only when its has-flag is set and stores null
     * otherwise, so an absent reading is kept apart from a real zero. Example: a record at 1000 ms
     * with delta 500 and no gear set yields timestamp 1500 and ridingGear null.
     */
    private fun createBikeVdsEntity(bikeVdsData: BikeVdsData, segment: RecordedTrackSegment, delta: Long): RecordedTrackPoint =
            RecordedTrackPoint(
                    timestamp = Date(bikeVdsData.timestampInMillis + delta),
                    segmentId = segment.id,
                    positionMapMatchedLatitude = if (bikeVdsData.hasPositionMapMatchedLatitude()) bikeVdsData.positionMapMatchedLatitude else null,
                    positionMapMatchedLongitude = if (bikeVdsData.hasPositionMapMatchedLongitude()) bikeVdsData.positionMapMatchedLongitude else null,
                    positionMapMatchedElevation = if (bikeVdsData.hasPositionMapMatchedElevation()) bikeVdsData.positionMapMatchedElevation else null,
                    positionMapMatchedHeading = if (bikeVdsData.hasPositionMapMatchedHeading()) bikeVdsData.positionMapMatchedHeading else null,
                    positionMapMatchedHorizontalAccuracy = if (bikeVdsData.hasPositionMapMatchedHorizontalAccuracy()) bikeVdsData.positionMapMatchedHorizontalAccuracy else null,
                    positionMapMatchedVerticalAccuracy = if (bikeVdsData.hasPositionMapMatchedVerticalAccuracy()) bikeVdsData.positionMapMatchedVerticalAccuracy else null,
                    positionMapMatchedSpeed = if (bikeVdsData.hasPositionMapMatchedSpeed()) bikeVdsData.positionMapMatchedSpeed else null,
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
                    sensorsTirePressureRear = if (bikeVdsData.hasSensorsTirePressureRear()) bikeVdsData.sensorsTirePressureRear else null)

    /**
     * The importer parameter is the instance itself, passed by importSegment. Plain points are
     * inserted first, then extended points. The segment's start and end are then recomputed from
     * the sorted points and written back. The caller guarantees that at least one of the two lists
     * is non-empty.
     */
    private fun insertSegmentTrackPoints(segment: TrackSegment, importer: TripImporter2, trackSegment: RecordedTrackSegment, delta: Long) {
        // Sorting makes first and last the earliest and latest times. Example: points at 3000,
        // 1000 and 2000 with delta 0 give a start of 1000 and an end of 3000.
        val trackPoints = segment.trackPointsList.sortedBy { it.timestampInMillis }
        val bikeVdsPoints = segment.extendedTrackPointsList.sortedBy { it.timestampInMillis }
        // The segment must already exist in the database, otherwise nothing is inserted or
        // updated.
        if (importer.dbController.database.recordedTrackSegmentDao().querySegmentById(trackSegment.id) == null) {
            return
        }
        trackPoints.forEachIndexed { _, point: TrackPoint ->
            val trackPoint = importer.createTrackPointEntity(point, trackSegment, delta, null)
            importer.dbController.database.recordedTrackPointDao().insertPointWithId(trackPoint)
        }
        bikeVdsPoints.forEachIndexed { _, bikeVdsData ->
            val bikeVdsPoint = importer.createBikeVdsEntity(bikeVdsData, trackSegment, delta)
            importer.dbController.database.recordedTrackPointDao().insertPointWithId(bikeVdsPoint)
        }
        // Plain track points take precedence, and extended points are used only when there are no
        // plain points. Example: no plain points and extended points at 500 and 900 give a start
        // of 500+delta and an end of 900+delta.
        val firstDate = trackPoints.firstOrNull()?.timestampInMillis ?: bikeVdsPoints.first().timestampInMillis
        val lastDate = trackPoints.lastOrNull()?.timestampInMillis ?: bikeVdsPoints.last().timestampInMillis
        // The copy keeps the stored segment's id and changes only its two timestamps before it is
        // passed to insertSegments.
        val updatedTrackSegment = trackSegment.copy(startTimestamp = Date(firstDate + delta), endTimestamp = Date(lastDate + delta))
        importer.dbController.database.recordedTrackSegmentDao().insertSegments(updatedTrackSegment)
    }

    /**
     * The order is track, segments with their points, images, then trip-level VDS points. The
     * later steps need tour.id, and the last step also needs the segment intervals collected here.
     */
    private fun insertTrip(database: WelviTixDatabase, trip: Trip, delta: Long, bike: Bike?): RecordedTrack {
        val segments: MutableMap<RecordedTrackSegment, Interval> = mutableMapOf()
        // The returned entity's id is used as the foreign key for the segments and images.
        // drivingTime is divided by 1000 with integer division, so 90500 becomes 90 seconds.
        val tour = with(database.recordedTrackDao()) {
            insertTrackWithId(
                    RecordedTrack(
                            id = 0,
                            bikeId = bike?.id,
                            created = Date(trip.beginTimeInMillis + delta),
                            finished = Date(trip.endTimeInMillis + delta),
                            lengthInMeters = trip.length.toLong(),
                            favorite = trip.favorite,
                            customTitle = trip.name,
                            durationInSeconds = trip.drivingTime / 1000))
        }

        trip.segmentsList
            .forEach { segment ->
                if (segment.trackPointsList.isEmpty() && segment.extendedTrackPointsList.isEmpty()) {
                    return@forEach
                }

                // Uses the first and last entries in message order, without sorting, and prefers
                // plain points over extended points when choosing them.
                val firstDate =
                    segment.trackPointsList.firstOrNull()?.timestampInMillis
                            ?: segment.extendedTrackPointsList.first().timestampInMillis

                val lastDate =
                    segment.trackPointsList.lastOrNull()?.timestampInMillis
                            ?: segment.extendedTrackPointsList.last().timestampInMillis
                val trackSegment = database.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(
                        id = 0,
                        trackId = tour.id,
                        startTimestamp = Date(firstDate + delta),
                        endTimestamp = Date(lastDate + delta)))
                // The interval holds raw times because trip-level VDS timestamps are compared
                // before delta is applied. The end is lastDate + 1 so that a record exactly at
                // lastDate still matches. Example: 1000 to 5000 becomes Interval(1000, 5001).
                segments[trackSegment] = Interval(firstDate, lastDate + 1)

                // True when the trip carries no trip-level bike VDS records.
                val deGuv = trip.bikeVdsDatasCount == 0

                // Segment points are inserted only when the trip has no trip-level VDS list.
                // Otherwise the segment row gets no points here, and only insertBikeVdsPoints
                // fills it by time.
                if (trip.bikeVdsDatasList.isNullOrEmpty()) {
                    segment.trackPointsList.forEachIndexed { index, trackPoint ->
                        val isTemperatureNeeded = (index == 0 || index == segment.trackPointsCount - 1) && deGuv
                        // The first point gets minTemp and the last gets maxTemp, and any missing
                        // value gives null. Example: with 3 points, index 0 gets minTemp, index 2
                        // gets maxTemp and index 1 gets null. With a single point the first branch
                        // matches, so it gets minTemp.
                        val temperature = when {
                            !isTemperatureNeeded -> null
                            index == 0 && trip.hasMinTemp() -> trip.minTemp.toFloat()
                            index == segment.trackPointsCount - 1 && trip.hasMaxTemp() -> trip.maxTemp.toFloat()
                            else -> null
                        }
                        database.recordedTrackPointDao().insertPointWithId(createTrackPointEntity(trackPoint, trackSegment, delta, temperature))
                    }

                    // Extended points are stored in message order as separate rows in the same
                    // segment, after the plain points.
                    segment.extendedTrackPointsList.forEach { bikeVdsData ->
                        database.recordedTrackPointDao().insertPointWithId(createBikeVdsEntity(bikeVdsData, trackSegment, delta))
                    }
                }
            }

        insertImages(database, tour, trip, delta)

        insertBikeVdsPoints(database, trip, delta, segments)

        return tour
    }

    /**
     * Each trip-level record is matched by its raw timestamp against the segment intervals and
     * then stored with delta applied. A record outside every interval is dropped. Example: a
     * record at 7000 with intervals [1000, 5001) and [6000, 9001) goes to the second segment.
     */
    private fun insertBikeVdsPoints(database: WelviTixDatabase, trip: Trip, delta: Long, segments: Map<RecordedTrackSegment, Interval>) {
        trip.bikeVdsDatasList.forEach {
            val segment = findSegmentAt(it.timestampInMillis, segments)
            if (segment != null) {
                database.recordedTrackPointDao().insertPointWithId(createBikeVdsEntity(it, segment, delta))
            }
        }
    }

    /**
     * Expects segment to be stored already; its id comes from that row. An empty protobuf segment
     * returns before any transaction starts, which keeps the first() calls in
     * insertSegmentTrackPoints from throwing.
     */
    fun importSegment(protoSegment: TrackSegment, segment: RecordedTrackSegment, delta: Long) {
        // We have to check if the segment contains trackpoints, or it can cause problems within the rest procedure.
        if (protoSegment.trackPointsList.isEmpty() && protoSegment.extendedTrackPointsList.isEmpty()) {
            return
        }

        // Room's runInTransaction rolls back every insert and the segment update if any step
        // throws.
        dbController.database.runInTransaction(Callable {
            insertSegmentTrackPoints(protoSegment, this, segment, delta)
        })
    }

    /**
     * All inserts share one transaction, so either the whole trip is stored or none of it is. With
     * the defaults, times are not shifted and bikeId is null. Returns the stored track as given
     * back by insertTrackWithId.
     */
    fun importTrip(protoTrip: Trip, delta: Long = 0, bike: Bike? = null): RecordedTrack {
        return dbController.database.runInTransaction(Callable {
            runInsertTrip(this, protoTrip, delta, bike)
        })
    }

    companion object {
        /**
         * Forwards to insertTrip using the importer's own database.
         */
        private fun runInsertTrip(importer: TripImporter2, trip: Trip, delta: Long, bike: Bike?): RecordedTrack {
            return importer.insertTrip(importer.dbController.database, trip, delta, bike)
        }
    }
}
