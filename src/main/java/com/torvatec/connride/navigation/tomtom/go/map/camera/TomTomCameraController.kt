/*
 * Drives the TomTom map camera for the navigation map and tracks a camera tracking mode alongside
 * a timed auto-zoom flag. Every camera change goes through applyCameraOptions, which either
 * animates or jumps the map held by the fragment. The tracking mode and the autoZoomBlocked flag
 * together pick the SDK follow mode. Setting either one re-sends that mode to the map and
 * refreshes the route. blockAutoZoomForDefaultDuration clears the flag and starts a coroutine
 * timer, which sets it back to true after 30 seconds on the main dispatcher. While that timer
 * runs, updateCamera keeps the zoom it is given.
 */
package com.torvatec.connride.navigation.tomtom.go.map.camera

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.tomtom.go.TomTomCameraDefaults
import com.torvatec.connride.navigation.tomtom.go.map.TomTomGoMapFragment
import com.torvatec.connride.navigation.tomtom.go.map.zoom.TomTomZoomOperator
import com.torvatec.connride.navigation.tomtom.go.util.GeoConverter
import com.torvatec.connride.navigation.view.map.camera.CameraTrackingMode
import com.torvatec.connride.navigation.view.map.camera.CenterScale
import com.obsatro.sdk.map.display.TomTomMap
import com.obsatro.sdk.map.display.camera.CameraOptions
import com.obsatro.sdk.map.display.camera.CameraOptionsFactory
import com.obsatro.sdk.map.display.camera.FollowCameraOperatorConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mapcamera.CameraController
import mapcamera.CameraUpdate
import mapzoom.ZoomOperator
import java.util.logging.Logger
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class TomTomCameraController(private val fragment: TomTomGoMapFragment, private val scope: CoroutineScope) :
    CameraController {

    /**
     * When true, follow modes use the FollowRoute SDK variants and updateCamera drops zoom; when
     * false, plain Follow variants are used and zoom is kept.
     */
    private var autoZoomBlocked: Boolean = false
    /**
     * Holds the most recently launched timer from startAutozoomBlocker; each launch overwrites it.
     */
    private var autoZoomJob: Job? = null
    /**
     * Wires the zoom operator back into this controller. When no map is available, getCurrentZoom
     * reports 0.0, and its auto-zoom block request restarts the 30-second timer.
     */
    override val zoomOperator: ZoomOperator =
        TomTomZoomOperator(
            applyCamera = { options, animationDuration, initiator ->
                applyCameraOptions(options, animationDuration.toLong(), initiator)
            },
            lookAt = ::lookAt,
            getCurrentZoom = { fragment.getTomTomMap()?.cameraPosition?.zoom ?: 0.0 },
            blockAutoZoom = { blockAutoZoomForDefaultDuration() }
        )

    private var trackingMode: CameraTrackingMode = CameraTrackingMode.MANUAL
    override val cameraTrackingMode: CameraTrackingMode
        get() = trackingMode

    /**
     * Builds the follow configuration; 3D modes get pitch 72.5 and initial zoom 16.33, 2D modes
     * get pitch 0.0 and zoom 14.87. MANUAL throws, so callers must handle it first, as
     * toSdkTrackingMode does.
     */
    private fun followCameraOperatorConfig(
        cameraTrackingMode: CameraTrackingMode
    ): FollowCameraOperatorConfig {
        val is3dMode = when (cameraTrackingMode) {
            CameraTrackingMode.MANUAL -> throw Exception("CameraTrackingMode.MANUAL doesn't have followCameraOperatorConfig")
            CameraTrackingMode.FOLLOW_POSITION_3D -> true
            CameraTrackingMode.FOLLOW_POSITION_3D_NORTH_UP -> true
            CameraTrackingMode.FOLLOW_POSITION_2D -> false
            CameraTrackingMode.FOLLOW_POSITION_2D_NORTH_UP -> false
        }

        return FollowCameraOperatorConfig(
            TomTomCameraDefaults.defaultCameraOption.routeOptions(is3dMode),
            pitch = if (is3dMode) {
                72.5
            } else {
                0.0
            },
            initialZoom = if (is3dMode) {
                16.33
            } else {
                14.87
            }
        )
    }

    /**
     * 3D and 2D modes map to the same SDK mode type and differ only in their config. For example,
     * FOLLOW_POSITION_2D gives FollowRouteDirection with pitch 0.0 while the flag is true, and
     * FollowDirection while it is false.
     */
    private fun toSdkTrackingMode(trackingMode: CameraTrackingMode): com.obsatro.sdk.map.display.camera.CameraTrackingMode {
        return if (isAutoZoomBlocked()) {
            when (trackingMode) {
                CameraTrackingMode.MANUAL ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.None

                CameraTrackingMode.FOLLOW_POSITION_3D ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteDirection(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_3D_NORTH_UP ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteNorthUp(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_2D ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteDirection(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_2D_NORTH_UP ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteNorthUp(
                        followCameraOperatorConfig(trackingMode)
                    )
            }
        } else {
            when (trackingMode) {
                CameraTrackingMode.MANUAL ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.None

                CameraTrackingMode.FOLLOW_POSITION_3D ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowDirection(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_3D_NORTH_UP ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowNorthUp(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_2D ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowDirection(
                        followCameraOperatorConfig(trackingMode)
                    )

                CameraTrackingMode.FOLLOW_POSITION_2D_NORTH_UP ->
                    com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowNorthUp(
                        followCameraOperatorConfig(trackingMode)
                    )
            }
        }
    }

    /**
     * The delay runs on Dispatchers.IO, but the flag flip and the map update it triggers are
     * switched to Dispatchers.Main. Cancelling autoZoomJob before the delay ends skips the flip
     * entirely.
     */
    private fun startAutozoomBlocker() {
        LOG.fine { "startAutozoomBlocker: Blocking autoZoom for ${AUTO_ZOOM_TIMEOUT.inWholeSeconds} sec" }
        autoZoomJob = scope.launch(Dispatchers.IO) {
            delay(AUTO_ZOOM_TIMEOUT)
            withContext(Dispatchers.Main) {
                LOG.fine { "startAutozoomBlocker: Blocking autoZoom finished" }
                blockAutoZoom(true)
            }
        }
    }

    private fun setMapTrackingMode(map: TomTomMap, value: CameraTrackingMode) {
        val trackingModeInSdkEnum = toSdkTrackingMode(value)
        map.setCameraTrackingMode(trackingModeInSdkEnum)
    }

    /**
     * Blocks the auto-zoom for 30 seconds, restarting the timer when it is already running.
     */
    private fun blockAutoZoomForDefaultDuration() {
        // Two cases. If a timer is still running, it is cancelled and relaunched, so it counts 30
        // seconds from now. If the flag is true, the mode is not MANUAL and a route is shown, the
        // flag is cleared and a timer started. Example: with the flag true, FOLLOW_POSITION_3D and
        // a visible route, the first call clears the flag and the SDK switches to FollowDirection.
        // A second call 10 seconds later only resets the timer, because isTrackingActive is now
        // false. Thirty seconds after that, the flag returns to true and FollowRouteDirection is
        // restored.
        val lastAutoZoomJob = autoZoomJob
        // when the auto zoom timer is running and we want to reset the duration
        if (lastAutoZoomJob != null && lastAutoZoomJob.isActive) {
            autoZoomJob?.cancel()
            startAutozoomBlocker()
        }

        // when tracking is active
        if (isTrackingActive() && fragment.isRouteVisualizing()) {
            blockAutoZoom(false)
            startAutozoomBlocker()
        }
    }

    private fun animationDurationFor(animate: Boolean): Long = if (animate) {
        CAMERA_ANIMATION_DURATION
    } else 0L

    /**
     * True only while the flag is true and some follow mode is selected.
     */
    private fun isTrackingActive(): Boolean {
        return isAutoZoomBlocked() && cameraTrackingMode != CameraTrackingMode.MANUAL
    }

    fun isFollowingMode(): Boolean {
        // Reads the mode actually set on the SDK map rather than the stored field; if there is no
        // map this yields false.
        return when (fragment.getTomTomMap()?.cameraTrackingMode) {
            is com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowDirection,
            is com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteDirection,
            is com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowNorthUp,
            is com.obsatro.sdk.map.display.camera.CameraTrackingMode.FollowRouteNorthUp -> {
                true
            }

            else -> {
                false
            }
        }
    }

    fun isAutoZoomBlocked() = autoZoomBlocked

    fun reapplyTrackingMode() {
        setCameraTrackingMode(cameraTrackingMode)
    }

    /**
     * Acts only on a running timer: it sets the flag true at once, as the timer would have on
     * expiry, then cancels the timer. blockAutoZoom(true) does not cancel anything itself, so the
     * explicit cancel is required here.
     */
    fun stopAutoZoomBlocker() {
        LOG.fine { "resetAutoZoomBlocker" }
        if (autoZoomJob != null && autoZoomJob?.isActive == true) {
            blockAutoZoom(true)
            autoZoomJob?.cancel()
        }
    }

    override fun setCameraTrackingMode(value: CameraTrackingMode) {
        // The stored mode is what reapplyTrackingMode and blockAutoZoom later re-send to the map.
        trackingMode = value

        fragment.runOnMap { map ->
            setMapTrackingMode(map, value)

            fragment.updateRoute()
        }
    }

    override fun updateCamera(
        position: GeoPosition?,
        zoom: Double?,
        rotation: Double?,
        animate: Boolean
    ) {
        // While tracking is active, zoom is passed as null so the follow mode keeps its own zoom.
        // Tilt is 72.5 only for FOLLOW_POSITION_3D; every other mode, including 3D north-up, gets
        // 0.0.
        val cameraOption = CameraOptions(
            position = position?.let { GeoConverter.toGeoPoint(it) },
            zoom = if (!isTrackingActive()) {
                zoom
            } else {
                null
            },
            tilt = if (cameraTrackingMode == CameraTrackingMode.FOLLOW_POSITION_3D) {
                72.5
            } else {
                0.0
            },
            rotation = rotation
        )
        val duration = animationDurationFor(animate)

        applyCameraOptions(
            options = cameraOption, animationDuration = duration, initiator = "update camera"
        )
    }

    override fun lookAt(request: CameraUpdate) {
        // widen the bounds when north and south coincide
        val bounds = if (request.getBounds().getNorth() == request.getBounds().getSouth()) {
            request.getBounds().base(0.01)
        } else {
            request.getBounds()
        }

        val camera = CameraOptionsFactory.lookAt(GeoConverter.toBoundingBox(bounds!!))

        // An explicit time in the request wins; otherwise the animate flag picks 250 ms or an
        // immediate move.
        val animationDuration = request.getTimeMs() ?: animationDurationFor(request.getAnimate())

        applyCameraOptions(
            options = camera,
            animationDuration = animationDuration,
            initiator = "look at with request: $request"
        )
    }

    /**
     * Clearing the flag also cancels any pending timer, so a stale timer cannot set it back to
     * true. Either way the current tracking mode is re-sent, because the flag changes which SDK
     * mode it maps to.
     */
    override fun blockAutoZoom(block: Boolean) {
        autoZoomBlocked = block
        if (!block) {
            autoZoomJob?.cancel()
        }

        fragment.runOnMap { map ->
            setMapTrackingMode(map, cameraTrackingMode)
            fragment.updateRoute()
        }
    }

    override fun setCenter(geoPosition: GeoPosition, scaleType: CenterScale) {
        // Invalid positions are ignored, so no camera change happens.
        if (!geoPosition.isValid) {
            return
        }

        val position = GeoConverter.toGeoPoint(geoPosition)
        // NO_CHANGE leaves zoom null, keeping the current zoom; the other scale types set fixed
        // zoom levels.
        val zoom = when (scaleType) {
            CenterScale.NO_CHANGE -> null
            CenterScale.DEFAULT -> 13.0
            CenterScale.OVERVIEW -> 0.0
            CenterScale.NO_MAP -> 6.0
        }

        applyCameraOptions(
            options = CameraOptions(
                position = position,
                zoom = zoom
            ),
            animationDuration = 250,
            initiator = "setCenter: $geoPosition, scaleType=$scaleType"
        )
    }

    /**
     * Reports 0.0 when no map is available.
     */
    override fun getCameraRotation(): Double = fragment.getTomTomMap()?.cameraPosition?.rotation ?: 0.0

    override fun setHeading(heading: Double) {
        val camera = CameraOptionsFactory.rotateTo(
            heading,
        )

        applyCameraOptions(options = camera, animationDuration = 250, initiator = "setHeading: $heading")
    }

    /**
     * A duration above zero animates over that many milliseconds; zero or less moves the camera
     * instantly. The work runs only inside fragment.runOnMap, so nothing here touches the map
     * directly.
     */
    fun applyCameraOptions(
        options: CameraOptions, animationDuration: Long, initiator: String
    ) {
        LOG.fine {
            "applyCameraOptions ($initiator) : " + "position = ${options.position}, " + "zoom = ${options.zoom}, " +
                    "rotation = ${options.rotation}, " + "fieldOfView = ${options.fieldOfView} " +
                    "tilt = ${options.tilt}, " +
                    "animationDuration = $animationDuration"
        }

        fragment.runOnMap { map ->
            if (animationDuration > 0) {
                map.animateCamera(options, animationDuration.milliseconds)
            } else {
                map.moveCamera(options)
            }
        }
    }

    companion object {
        private val LOG = Logger.getLogger(TomTomCameraController::class.java.simpleName)

        /**
         * Length of one auto-zoom timer run; each restart counts the full 30 seconds again.
         */
        private val AUTO_ZOOM_TIMEOUT = 30.seconds
        /**
         * Milliseconds used when a caller asks for animation without giving an explicit time.
         */
        private val CAMERA_ANIMATION_DURATION = 250L
    }
}
