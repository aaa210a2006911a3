/*
 * Serializes recorded trips and planned routes into protocol buffer messages built from database
 * rows. exportRecordedTrack fills a Trip with track metadata and the bike identifier. It adds one
 * TrackSegment per recorded segment, built by buildSegment, and images as includeImages selects,
 * then writes the message in one call. exportPlannedTrack builds a PlannedRoute from the track's
 * fields, its waypoints, its trackpoints and its route settings. All database reads go through the
 * controller inherited from TripExporter.
 */
package com.torvatec.connride.exporter

import android.app.Activity
import android.content.Intent
import androidx.core.app.ShareCompat
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.generated.PlannedRouteProtos.PlannedRoute
import com.torvatec.connride.generated.PlannedRouteProtos.PlannedRouteTrackpoint
import com.torvatec.connride.generated.PlannedRouteProtos.PlannedRouteWaypoint
import com.torvatec.connride.generated.TripProtos.Trip
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.extensions.toAvoidanceLevel
import com.torvatec.connride.utils.extensions.toCurvynessAmount
import com.torvatec.connride.utils.extensions.toHillinessAmount
import com.torvatec.connride.utils.extensions.toRouteType
import com.torvatec.connride.utils.extensions.toTransportMode
import com.google.protobuf.ByteString
import org.koin.standalone.KoinComponent
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

/**
 * How images are handled is fixed per instance; the default ALL embeds every readable image file.
 */
class TripExporterProtobuf(private val includeImages: IncludeImages = IncludeImages.ALL) : TripExporter(), KoinComponent {

    /**
     * NONE writes no images. FIRST embeds the bytes of the first image and lists the rest by path
     * with empty bytes. ALL embeds the bytes of every image.
     */
    enum class IncludeImages {
        NONE, FIRST, ALL
    }

    /**
     * Adds nothing when the image has no path or its file is missing or unreadable, so the message
     * can hold fewer images than the database.
     */
    @Throws(IOException::class)
    private fun addImage(tripBuilder: Trip.Builder, recordedTrackImage: RecordedTrackImage, includeFile: Boolean) {
        val uriString = recordedTrackImage.uriString ?: return
        // The label lets the builder block below reach the File as this@imageFile, because inside
        // the builder's run this is the Image builder.
        File(uriString).run imageFile@{
            if (exists() && canRead()) {
                tripBuilder.addImages(TripProtos.Image.newBuilder().run {
                    // Coordinates are narrowed to Float, so precision beyond about seven
                    // significant digits is lost.
                    latitude = recordedTrackImage.latitude.toFloat()
                    longitude = recordedTrackImage.longitude.toFloat()
                    file = uriString
                    // A null timestamp leaves the field unset; otherwise it holds epoch
                    // milliseconds.
                    recordedTrackImage.timestamp?.let { timestamp = it.time }
                    if (includeFile)
                        // Reads the whole file into memory. use closes the stream even if reading
                        // throws, and the IOException reaches the exporter's caller.
                        bytes = FileInputStream(this@imageFile).use { fileStream -> ByteString.readFrom(fileStream) }
                    else
                        bytes = ByteString.EMPTY
                    build()
                })
            }
        }
    }

    /**
     * If the track has no options, an empty RouteSettings builder is still set, so the route
     * always carries a settings entry with default values.
     */
    private fun addRouteSettings(plannedTrack: PlannedTrack, plannedRouteBuilder: PlannedRoute.PlannedRouteBuilder) {
        plannedRouteBuilder.setRouteCalculationSettings(PlannedRouteProtos.RouteSettings.newBuilder().run {
            // The braces form a lambda that the trailing () invokes at once, so the setters run
            // against the RouteSettings builder that run exposes as this.
            plannedTrack.options?.let { options -> {
                setTransportMode(options.transportMode.toTransportMode())
                setRouteType(options.routeOptimization.toRouteType())
                // The stored flag means traffic is ignored, so it is negated for the
                // traffic-enabled field.
                setTrafficEnabled(!options.isIgnoreTraffic)
                setCurvynessAmount(options.windingness.toCurvynessAmount())
                setAvoidMotorways(options.routeAvoidances.motorways.toAvoidanceLevel())
                setAvoidTollRoads(options.routeAvoidances.tollRoads.toAvoidanceLevel())
                setAvoidDirtRoads(options.routeAvoidances.dirtRoads.toAvoidanceLevel())
                setAvoidFerries(options.routeAvoidances.ferries.toAvoidanceLevel())
                setAvoidTunnels(options.routeAvoidances.tunnels.toAvoidanceLevel())
                setHilliness(options.hilliness.toHillinessAmount())
            }() }
            // run returns the builder itself rather than a built message, and that builder is what
            // setRouteCalculationSettings receives.
            this
        })
    }

    /**
     * Trackpoints are appended in the order the DAO returns them; an empty result adds none.
     */
    private fun addTrackpoints(plannedTrackId: Long, plannedRouteBuilder: PlannedRoute.PlannedRouteBuilder) {
        getDbController().database.plannedTrackTrackpointDao()
            .getTrackpointsForTrack(plannedTrackId)
            .forEach { trackpoint ->
                plannedRouteBuilder.addTrackpoints(
                    PlannedRouteTrackpoint.newBuilder().run {
                        setLatitude(trackpoint.latitude.toFloat())
                        setLongitude(trackpoint.longitude.toFloat())

                        this
                    }
                )
            }
    }

    /**
     * Waypoints keep DAO order. Title and address are set only when present, so a null leaves the
     * field unset.
     */
    private fun addWaypoints(plannedTrackId: Long, plannedRouteBuilder: PlannedRoute.PlannedRouteBuilder) {
        getDbController().database.plannedTrackWaypointDao()
            .getWaypointsForTrack(plannedTrackId)
            .forEach { waypoint ->
                plannedRouteBuilder.addWaypoints(
                    PlannedRouteWaypoint.newBuilder().run {
                        setLatitude(waypoint.latitude.toFloat())
                        setLongitude(waypoint.longitude.toFloat())
                        waypoint.title?.let { setTitle(it) }
                        waypoint.address?.let { setAddress(it) }

                        this
                    }
                )
            }
    }

    /**
     * Queries every point of the segment by its id and turns each into one BikeVdsData entry, in
     * query order. Each nullable reading is set only when present, so a missing sensor value stays
     * unset instead of being written as zero. Measurements are narrowed with toFloat, and
     * accuracies, levels and counters with toInt.
     */
    private fun buildSegment(segment: RecordedTrackSegment): TripProtos.TrackSegment.Builder {
        return TripProtos.TrackSegment.newBuilder().apply {
            getDbController().database.recordedTrackPointDao()
                .queryPointsForTrack(segment.id)
                .forEach { bikeVdsData ->
                    addDataPoints(
                        TripProtos.BikeVdsData.newBuilder().run {
                            // Date.time gives epoch milliseconds, which is what the point stores.
                            setDateTime(bikeVdsData.timestamp.time)

                            // Map-matched and raw positions go to separate field groups, so one
                            // point can carry both.
                            bikeVdsData.positionMapMatchedLatitude?.let { latitudeMapMatched = it.toFloat() }
                            bikeVdsData.positionMapMatchedLongitude?.let { longitudeMapMatched = it.toFloat() }
                            bikeVdsData.positionMapMatchedElevation?.let { altitudeMapMatched = it.toFloat() }
                            bikeVdsData.positionMapMatchedHeading?.let { headingMapMatched = it.toFloat() }
                            bikeVdsData.positionMapMatchedHorizontalAccuracy?.let { horizontalAccuracyMapMatched = it.toInt() }
                            bikeVdsData.positionMapMatchedVerticalAccuracy?.let { verticalAccuracyMapMatched = it.toInt() }
                            bikeVdsData.positionMapMatchedSpeed?.let { speedMapMatched = it.toFloat() }

                            bikeVdsData.positionRawLatitude?.let { latitudeRaw = it.toFloat() }
                            bikeVdsData.positionRawLongitude?.let { longitudeRaw = it.toFloat() }
                            bikeVdsData.positionRawElevation?.let { altitudeRaw = it.toFloat() }
                            bikeVdsData.positionRawHeading?.let { headingRaw = it.toFloat() }
                            bikeVdsData.positionRawHorizontalAccuracy?.let { horizontalAccuracyRaw = it.toInt() }
                            bikeVdsData.positionRawVerticalAccuracy?.let { verticalAccuracyRaw = it.toInt() }
                            bikeVdsData.positionRawSpeed?.let { speedRaw = it.toFloat() }
                            bikeVdsData.positionRawStatus?.let { statusRaw = it.toInt() }

                            bikeVdsData.energyActualConsumptionCombustion?.let { actualConsumptionCombustion = it.toFloat() }
                            bikeVdsData.energyAverageConsumptionCombustion?.let { averageConsumptionCombustion = it.toFloat() }
                            bikeVdsData.energyAverageConsumptionElectric?.let { averageConsumptionElectric = it.toFloat() }
                            bikeVdsData.energyAverageConsumptionForRangeCalculationCombustion?.let { averageConsumptionForRangeCalculationCombustion = it.toFloat() }
                            // The energy level is written to the battery charge level field.
                            bikeVdsData.energyEnergyLevel?.let { batteryChargeLevel = it.toFloat() }
                            bikeVdsData.energyRange?.let { reachableRange = it.toInt() }

                            bikeVdsData.ridingAbsBraking?.let { absBrakesLevel = it.toInt() }
                            bikeVdsData.ridingAscControl?.let { ascLevel = it.toInt() }
                            bikeVdsData.ridingEngineSpeed?.let { engineRpm = it.toInt() }
                            bikeVdsData.ridingGear?.let { gear = it.toInt() }
                            bikeVdsData.ridingThrottleValue?.let { throttleValue = it.toFloat() }
                            bikeVdsData.ridingTotalMileage?.let { totalMileage = it.toInt() }
                            bikeVdsData.ridingTrip1?.let { tripModule1 = it.toInt() }
                            bikeVdsData.ridingTrip2?.let { tripModule2 = it.toInt() }
                            bikeVdsData.ridingVehicleSpeed?.let { vehicleSpeed = it.toFloat() }

                            bikeVdsData.sensorsAccelerationLateral?.let { accelerationLateral = it.toFloat() }
                            bikeVdsData.sensorsAccelerationLongitudinal?.let { accelerationLongitudinal = it.toFloat() }
                            bikeVdsData.sensorsAccelerationVertical?.let { accelerationVertical = it.toFloat() }
                            // The banking angle is written to the leanV1 field.
                            bikeVdsData.sensorsBankingAngle?.let { leanV1 = it.toFloat() }
                            bikeVdsData.sensorsBreakPressureFront?.let { brakePressureFront = it.toFloat() }
                            bikeVdsData.sensorsBreakPressureRear?.let { brakePressureRear = it.toFloat() }
                            bikeVdsData.sensorsEngineTemperature?.let { temperatureEngine = it.toFloat() }
                            bikeVdsData.sensorsOutsideTemperature?.let { temperatureOutside = it.toFloat() }
                            bikeVdsData.sensorsTirePressureFront?.let { tirePressureFront = it.toFloat() }
                            bikeVdsData.sensorsTirePressureRear?.let { tirePressureRear = it.toFloat() }

                            build()
                        }
                    )
                }
        }
    }

    @Throws(IOException::class)
    override fun exportPlannedTrack(plannedTrack: PlannedTrack, output: OutputStream) {
        // Scalar fields are set first. Waypoints, trackpoints and settings are then added to the
        // same builder, followed by a single build and write.
        PlannedRoute.newBuilder().run {
            // The when covers all three sources, so a new PlannedTrack source needs its own branch
            // here.
            setSource(when (plannedTrack.source) {
                PlannedTrack.Source.IMPORTED -> PlannedRoute.Source.IMPORTED
                PlannedTrack.Source.PLANNED -> PlannedRoute.Source.PLANNED
                PlannedTrack.Source.IMPORTED_AS_WAYPOINTS -> PlannedRoute.Source.IMPORTED_AS_WAYPOINTS
            })
            setTitle(plannedTrack.title)
            setCreationDate(plannedTrack.created.time)
            setEstimatedDurationInSeconds(plannedTrack.estimatedDurationInSeconds.toInt())
            setEstimatedLengthInMeters(plannedTrack.estimatedLengthInMeters.toInt())
            addWaypoints(plannedTrack.id, this)
            addTrackpoints(plannedTrack.id, this)
            addRouteSettings(plannedTrack, this)
            // writeTo writes the message without a length prefix, so a reader must treat the whole
            // stream as this one message.
            build().writeTo(output)
        }
    }

    @Throws(IOException::class)
    override fun exportRecordedTrack(recordedTrack: RecordedTrack, output: OutputStream) {
        // Track metadata is set first, then segments and images are added, and the message is
        // written once at the end.
        Trip.newBuilder().run {
            createdDate = recordedTrack.created.time
            // An unfinished track has a null finished date and gets 0 here.
            finishedDate = recordedTrack.finished?.time ?: 0

            isFavorite = recordedTrack.favorite

            // A missing bikeId, an unknown bike or a bike without an identifier leaves
            // bikeIdentifier unset. Otherwise the identifier bytes are copied into a ByteString.
            recordedTrack.bikeId?.let {
                val bike = getDbController().database.bikeDao().getBikeById(it)

                bike?.identifier?.let {
                        identifier ->
                    bikeIdentifier = com.google.protobuf.ByteString.copyFrom(identifier)
                }
            }
            title = recordedTrack.title
            averageSpeedInMps = recordedTrack.averageSpeed
            distanceInM = recordedTrack.lengthInMeters.toInt()
            // Duration is set only when positive and is converted from seconds to milliseconds, so
            // 90 becomes 90000. Zero or less leaves the field unset.
            if (recordedTrack.durationInSeconds > 0)
                durationInMs = recordedTrack.durationInSeconds * 1000

            // Each segment becomes one TrackSegment, in the order the DAO returns them.
            getDbController().database.recordedTrackSegmentDao()
                .querySegmentsForTrack(recordedTrack.id)
                .forEach { segment ->
                    addSegments(buildSegment(segment))
                }

            getDbController().database.recordedTrackImageDao()
                .queryImagesByBike(recordedTrack.id).apply {
                // Inside apply, this is the image list, so this@run is needed to name the Trip
                // builder.
                when (includeImages) {
                    IncludeImages.ALL -> forEach {
                        addImage(this@run, it, true)
                    }
                    // With three images, the first is added with its bytes and the other two by
                    // path with empty bytes; an empty list adds nothing.
                    IncludeImages.FIRST -> {
                        firstOrNull()?.let {
                            addImage(this@run, it, true)
                        }
                        drop(1).forEach {
                            addImage(this@run, it, false)
                        }
                    }
                    IncludeImages.NONE -> {
                        // Write nothing.
                    }
                }
            }

            build().writeTo(output)
        }
    }

    /**
     * Shares the file through a content URI from ExportFileProvider, typed as
     * application/octet-stream, with the track name as the chooser title.
     */
    override fun shareRecordedTrack(activity: Activity, recordedTrack: RecordedTrack, file: File) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/octet-stream"
        }
        // FileProvider.getUriForFile throws if the file lies outside the roots the provider is
        // configured to expose.
        val uri = ExportFileProvider.createUri(activity, file)
        val trackName = getTrackName(recordedTrack)
        ShareCompat.IntentBuilder.from(activity).apply {
            setType(shareIntent.type)
            setStream(uri)
            setChooserTitle(trackName)
        }.startChooser()
    }

    /**
     * Writes one segment as a standalone TrackSegment message, using the same point mapping as
     * exportRecordedTrack.
     */
    @Throws(IOException::class)
    fun writeSegment(segment: RecordedTrackSegment, output: OutputStream) {
        buildSegment(segment).build().writeTo(output)
    }

    /**
     * createExportFile uses this as the exported file's extension.
     */
    override fun getFormatName() = "bmw"
}
