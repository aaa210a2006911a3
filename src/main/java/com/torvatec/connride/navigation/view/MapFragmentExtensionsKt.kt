package com.torvatec.connride.navigation.view

import com.torvatec.connride.navigation.model.GeoPosition
import java.util.logging.Logger

private val logger = Logger.getLogger("MapFragmentExtensions")

/**
 * Updates the camera configuration.
 * @param cameraMode The new camera mode.
 * @param autoZoom Whether to zoom automatically.
 * @param position The camera position.
 * @param scale The map scale.
 * @param heading The heading.
 * @param tilt The tilt.
 * @param verticalOffset The vertical offset.
 * @param animated Whether to animate the camera change.
 */
fun MapFragment.updateCamera(cameraMode: MapFragment.CameraMode? = null, autoZoom: Boolean = false, position: GeoPosition? = null,
                                scale: Long? = null, heading: Double? = null,
                                tilt: Double? = null, verticalOffset: Double? = null, animated: Boolean = false) {
    // The lambda builds the message only when FINE is enabled for this logger.
    logger.fine { "Updating camera: cameraMode=$cameraMode, autoZoom=$autoZoom, position=$position, scale=$scale, heading=$heading, tilt=$tilt, verticalOffset=$verticalOffset, animated=$animated" }
    // Arguments are passed through unchanged, nulls included. Interpreting them is left to
    // setCameraState.
    setCameraState(cameraMode, autoZoom, position, scale, heading, tilt, verticalOffset, animated)
}

/** The map can draw once the fragment's view stands. */
fun MapFragment.isMapReady(): Boolean = view != null

/** The position at the center of the map view. */
val MapFragment.mapCenter: GeoPosition get() = centerPosition
val MapFragment.locationAtCenterPosition: GeoPosition get() = centerPosition
