/*
 * Holds one recorded trip with its bike, images, segments and summary, and derives display values
 * for the Trip and TripVdsData contracts from them. The secondary constructor wraps the summary in
 * SummaryVdsData, so the delegated TripVdsData properties read values from that same summary. Most
 * values are stored once at construction. The availability flags are getters that read stored
 * fields or TripVdsData's derived properties.
 */
package com.torvatec.connride.domain.trip.details

import WelviTix.VehicleType
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSummary
import com.torvatec.connride.ui.activity.RecordedTrackSegmentModel
import com.torvatec.connride.utils.CoordinateFormatter
import java.util.Date

/**
 * A holder class for all the relevant trip details data.
 */
data class TripDetails(
        val trip: RecordedTrack,
        private val bike: Bike?,
        override val trackImages: List<RecordedTrackImage>,
        override val segments: List<RecordedTrackSegmentModel>,
        private val summary: RecordedTrackSummary,
        private val tripVdsData: TripVdsData
) : Trip, TripVdsData by tripVdsData {

    /**
     * Used by FetchTripDetailsUseCase. Here the VDS data always comes from the given summary.
     */
    constructor(
            trip: RecordedTrack,
            bike: Bike?,
            trackImages: List<RecordedTrackImage>,
            trackSegments: List<RecordedTrackSegmentModel>,
            summary: RecordedTrackSummary
    ) : this(
            trip, bike, trackImages, trackSegments, summary,
            SummaryVdsData(summary)
    )

    /**
     * A missing bike falls back to the unknown vehicle type id, and both bikeCategory and
     * isSupportedVehicle look that id up.
     */
    private val vehicleTypeIdOfBike = bike?.vehicleType ?: VehicleType.VehicleType_Unknown.value()
    override val bikeName = bike?.name
    override val bikeCategory = BikeDescription.getInstance().getCategory(vehicleTypeIdOfBike)

    override val startDate: Date = trip.created
    override val distanceMetric: TripDistance = trip.lengthCategory
    /**
     * Converts seconds to milliseconds, so 90 s gives 90000 ms.
     */
    override val durationMillis: Long = trip.durationInSeconds * 1000
    override val speedStatistic: Speed? = trip.averageSpeedCategory
    /**
     * A trip with no finished value is treated as still being recorded.
     */
    override val isOngoing = trip.finished == null
    /**
     * Declared before title so the fallback already exists. segments is a constructor property, so
     * it is set when formatLastPoint reads it.
     */
    private val fallbackTitle = formatLastPoint()
    /**
     * A null or blank stored title is replaced by the formatted last coordinate, or by an empty
     * string when there is no point.
     */
    override val title = if (trip.title.isNullOrBlank()) fallbackTitle else trip.title

    override val averageSpeed: Temperature? = summary.minTemperatureValue
    override val maxSpeed: Temperature? = summary.maxTemperatureValue
    override val speedMetric: TripDistance? = summary.minElevationValue
    override val elevationMetric: TripDistance? = summary.maxElevationValue
    private val gpsRecorded: Boolean = summary.hasAccelerationAndBanking
    /**
     * A null value counts as zero, so this is true only for a positive recorded value.
     */
    private val hasAltitude: Boolean = (summary.maxSpeed ?: 0f) > 0f
    private val hasSpeedData = maxSpeed != null

    val isSpeedAvailable: Boolean
        get() = hasSpeedData

    val isGpsRecorded: Boolean
        get() = gpsRecorded

    val hasAltitudeChange: Boolean
        get() = hasAltitude

    /**
     * Needs a drop or a gain, and also an acceleration or a deceleration. For example,
     * altitudeDelta -12 with no gain and deceleration -3 m/s² gives true.
     */
    val hasElevationData: Boolean
        get() = (hasAltitudeDrop || hasAltitudeGain) &&
                (hasAcceleration || hasDeceleration)

    val isSupportedVehicle: Boolean
        get() = BikeDescription.getInstance().hasSensorBox(vehicleTypeIdOfBike)

    private fun formatLastPoint(): String {
        // Uses the final point of the final segment. No segments, or a last segment without
        // points, gives the empty string.
        val lastPoint = segments.lastOrNull()?.points?.lastOrNull()

        return if (lastPoint != null) CoordinateFormatter.formatCoordinates(lastPoint.latitude, lastPoint.longitude).orEmpty() else ""
    }

    /**
     * Copies summary fields onto the raw TripVdsData properties, and the derived values come from
     * the interface's default getters.
     */
    class SummaryVdsData(summary: RecordedTrackSummary) : TripVdsData {

        override val altitudeStatistic: Speed? = summary.maxSpeedValue
        override val altitudeDelta: Float? = summary.minBankingAngle
        override val vehicleTypeId: Int? = summary.maxRpm
        override val altitudeGain: Float? = summary.maxBankingAngle
        override val acceleration: Acceleration? = summary.maxAccelerationValue
        override val deceleration: Acceleration? = summary.minAccelerationValue
    }
}
