package com.torvatec.connride.navigation.util

import android.graphics.Point
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import kotlin.math.sqrt

/**
 * Marker clusterer that clusters markers based on their pixel distance on a map fragment. If the
 * pixel distance is less than the minimal set distance and, if the optional [requiredTag] is
 * specified, both markers carry that tag, the markers will be grouped, otherwise not.
 */
abstract class PixelDistanceMarkerClusterer(
    private val mapFragment: MapFragment,
    private val minPixelDistanceBetweenMarkers: Int,
    private val requiredTag: Int?
) : MarkerClusterer() {

    /**
     * The result is truncated to whole pixels. For example, offsets of 3 and 4 give 5, and an
     * offset of 1 by 1 gives 1. It is null when either point is missing.
     */
    private fun distanceBetween(point1: Point?, point2: Point?): Int? {
        return if (point1 == null || point2 == null) null else {
            val deltaX = point1.x - point2.x
            val deltaY = point1.y - point2.y
            sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toInt()
        }
    }

    /**
     * A value of zero still groups nothing, since no distance is below zero. Negative values skip
     * the grouping loop entirely.
     */
    override fun isClusteringDisabled() = minPixelDistanceBetweenMarkers < 0

    override fun areGroupable(groupMember: Marker, marker: Marker): Boolean {
        if (requiredTag != null && (groupMember.getTag(requiredTag) == null || marker.getTag(requiredTag) == null)) {
            return false
        }
        val distance =
            distanceBetween(
                mapFragment.toScreenPoint(groupMember.position),
                mapFragment.toScreenPoint(marker.position)
            )
        return distance != null && distance < minPixelDistanceBetweenMarkers
    }
}
