/*
 * Projects a trip point to pixel coordinates at a zoom level, longitude to x and latitude to y,
 * with 256-pixel tiles by default.
 */
package com.torvatec.connride.utils.extensions

import android.graphics.PointF
import com.torvatec.connride.domain.trip.details.TripPoint
import com.torvatec.connride.utils.extensions.NumberFormatting.latToPixelY
import com.torvatec.connride.utils.extensions.NumberFormatting.lonToPixelX

fun TripPoint.toPointF(
        zoomLevel: Double,
        tileSize: Int = 256
): PointF = PointF(
        longitude.lonToPixelX(zoomLevel, tileSize).toFloat(),
        latitude.latToPixelY(zoomLevel, tileSize).toFloat()
)
