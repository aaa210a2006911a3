package com.torvatec.connride.navigation.util

import com.torvatec.connride.navigation.model.GeoPosition
import kotlin.math.abs

object TrackUtils {

    /**
     * @return The bearing with negative values normalized to the range between 0.0 and 360.0 degrees.
     * If the bearing is NaN, it gets passed through.
     */
    fun normalizeBearing(bearing: Double) = when {
        bearing.isNaN() -> bearing
        // Negative values are mapped into range. For example, -90 and -450 both give 270, and -360
        // gives 360. Values above 360 pass through unchanged.
        bearing < 0.0 -> 360.0 - (abs(bearing) % 360.0)
        else -> bearing
    }

    /**
     * @param track The track for which the positions should be resampled.
     * @param interval Sampling interval in meters.
     * @return An equidistant sampled track of the [track] or [track] itself if it is shorter than two
     * points. First and last position of the track are included.
     */
    fun resampleTrack(track: List<GeoPosition>, interval: Int): List<GeoPosition> {
        // With fewer than two points, the same list instance is returned.
        if (track.size < 2) return track
        val resampledTrack = ArrayList<GeoPosition>()
        var lastOriginalOffset = 0.0
        var lastResampledOffset = 0.0
        val step = interval.toDouble()
        track.forEachIndexed { index, position ->
            if (index == 0) {
                resampledTrack.add(position)
            } else {
                val previousPosition = track[index - 1]
                val segmentDistance = position.distanceTo(previousPosition)
                val offset = lastOriginalOffset + segmentDistance
                // Offsets are cumulative distances along the original track. lastResampledOffset
                // never exceeds lastOriginalOffset, so a zero-length segment never enters this
                // branch and the division below never has a zero divisor.
                if (offset > lastResampledOffset + step) {
                    var traveledDistance = offset - lastResampledOffset
                    val deltaLatitude = position.latitude - previousPosition.latitude
                    val deltaLongitude = position.longitude - previousPosition.longitude
                    while (traveledDistance > step) {
                        traveledDistance -= step
                        lastResampledOffset += step
                        // This is the fraction of the current segment covered; for example, 40
                        // into a segment of length 100 gives 0.4. The position is interpolated
                        // linearly in latitude and longitude.
                        val relativeDistance = (lastResampledOffset - lastOriginalOffset) / segmentDistance
                        resampledTrack.add(
                            GeoPosition(
                                previousPosition.latitude + (relativeDistance * deltaLatitude),
                                previousPosition.longitude + (relativeDistance * deltaLongitude)
                            )
                        )
                    }
                }
                lastOriginalOffset = offset
            }
        }
        // The original end point is appended unless a sample already lies within 10 of it. It is
        // always appended when fewer than two samples exist.
        if (resampledTrack.size < 2 || resampledTrack.last().distanceTo(track.last()) > 10.0) {
            resampledTrack.add(track.last())
        }
        return resampledTrack
    }
}
