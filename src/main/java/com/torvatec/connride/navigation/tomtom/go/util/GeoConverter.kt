/*
 * Converts between the app's GeoPosition and MapPosition and the SDK's GeoPoint and GeoLocation.
 * It also turns guidance announcements and lane guidance into the app's maneuver phases and lane
 * infos. The top-level extension functions delegate to the object, so both call styles give the
 * same result.
 */
package com.torvatec.connride.navigation.tomtom.go.util

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.LaneInfo
import com.torvatec.connride.navigation.model.ManeuverPhase
import com.torvatec.connride.navigation.model.MapPosition
import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint
import com.obsatro.sdk.navigation.guidance.GuidanceAnnouncement
import com.obsatro.sdk.navigation.guidance.LaneGuidance
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** Conversions between the app's positions and the navigation SDK's coordinates and fixes. */
object GeoConverter {

    fun toGeoPoint(position: GeoPosition): GeoPoint = GeoPoint(position.latitude, position.longitude)

    fun toGeoPosition(point: GeoPoint): GeoPosition = GeoPosition(point.latitude, point.longitude)

    /**
     * Heading, speed, accuracy and elevation are only set when the fix carries them; otherwise
     * they keep MapPosition's defaults. The type is always GNSS, whatever produced the fix.
     */
    fun toMapPosition(location: GeoLocation): MapPosition = MapPosition(toGeoPosition(location.position)).apply {
        location.course?.let { heading = it.inDegrees() }
        location.speed?.let { speed = it.inMetersPerSecond().toFloat() }
        location.accuracy?.let { accuracy = it.inMeters().toInt() }
        location.altitude?.let { elevation = it }
        time = location.timestamp
        positionType = MapPosition.PositionType.GNSS
    }

    fun toDuration(millis: Int): Duration = millis.milliseconds

    /** Phase of an announcement by its distance to the maneuver: early beyond 500 m, main beyond 50 m, else confirmation. */
    fun toManeuverPhase(announcement: GuidanceAnnouncement): ManeuverPhase? = when {
        announcement.distance.inMeters() > 500 -> ManeuverPhase.EARLY
        announcement.distance.inMeters() > 50 -> ManeuverPhase.MAIN
        announcement.distance.inMeters() >= 0 -> ManeuverPhase.CONFIRMATION
        else -> null
    }

    fun descriptiveString(announcement: GuidanceAnnouncement): String =
        "'${announcement.plainTextMessage}' at ${announcement.distance}"

    /**
     * Each lane direction is looked up by name in DirectionType, so a name outside that enum
     * throws IllegalArgumentException. A direction equal to the lane's follow direction is marked
     * follow and the rest doNotFollow. The divider is always undefined.
     */
    fun laneInfos(laneGuidance: LaneGuidance): List<LaneInfo> = laneGuidance.lanes.map { lane ->
        LaneInfo(
            lane.directions.map { direction ->
                LaneInfo.Lane2(
                    LaneInfo.DirectionType.valueOf(direction),
                    if (direction == lane.followDirection) LaneInfo.LeadingType.follow else LaneInfo.LeadingType.doNotFollow
                )
            }.toSet(),
            LaneInfo.DividerType.dividerUndefined
        )
    }
}

fun GeoPosition.toGeoPoint(): GeoPoint = GeoConverter.toGeoPoint(this)

/**
 * Same conversion as toGeoPoint, under a second spelling.
 */
fun GeoPosition.toGeopoint(): GeoPoint = GeoConverter.toGeoPoint(this)

fun GeoPoint.toGeoPosition(): GeoPosition = GeoConverter.toGeoPosition(this)
