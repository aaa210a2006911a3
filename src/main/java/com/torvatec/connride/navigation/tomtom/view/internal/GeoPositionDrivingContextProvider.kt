package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.model.GeoPosition
import com.obsatro.navkit.map.DrivingContext
import com.obsatro.navkit.map.DrivingContextProvider
import com.obsatro.navkit.map.Position

/**
 * This [DrivingContextProvider] pipes [GeoPosition]s into the map's driving context sink.
 */
internal open class GeoPositionDrivingContextProvider : DrivingContextProvider() {
    /**
     * Positions published before a sink is set are dropped.
     */
    private var drivingContextSink: DrivingContextSink? = null

    /**
     * Publishes the specified [geoPosition] to the driving context sink. Heading and speed values
     * outside their valid ranges are replaced by 0. The [isValid] parameter sets the GPS fix status.
     */
    @JvmOverloads fun publishPosition(
        geoPosition: GeoPosition,
        isValid: Boolean = true
    ) {
        val sink = drivingContextSink
        if (sink != null) {
            // The range includes 360. For example, 400.0, -5.0 and NaN are all sent as 0.0, while
            // 360.0 is passed through unchanged.
            val heading = if (geoPosition.heading.isInfinite() || geoPosition.heading.isNaN() || geoPosition.heading !in 0.0..360.0) {
                0.0
            } else {
                geoPosition.heading
            }

            // Negative, NaN and infinite speeds are sent as 0.0.
            val speed = if (geoPosition.speed.isInfinite() || geoPosition.speed.isNaN() || geoPosition.speed < 0.0) {
                0.0
            } else {
                geoPosition.speed
            }

            val position = Position(
                geoPosition.latitude,
                geoPosition.longitude,
                heading,
                speed,
                if (isValid) Position.GpsFixStatus.kValid else Position.GpsFixStatus.kInvalid
            )

            sink.onDrivingContextChange(
                DrivingContext(
                    position,
                    ""
                ),
                0
            )
        }
    }

    override fun setDrivingContextSink(sink: DrivingContextSink?) {
        drivingContextSink = sink
    }
}
