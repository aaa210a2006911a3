/*
 * Turns map camera events into three `Flow`s for the camera-update observer interface: heading,
 * scale with zoom, and visible bounds. Change and steady listeners on the map trigger fresh reads
 * from the injected getters or from the map's visible region. `distinctUntilChanged` drops
 * repeated values. Each `callbackFlow` is cold, so every collector registers its own listeners.
 * Those listeners are removed in `awaitClose` when the collecting channel closes, and each flow is
 * also passed to `LifecycleFlows.bindToLifecycle` with the given lifecycle.
 */
package com.torvatec.connride.navigation.tomtom.go.map

import androidx.lifecycle.Lifecycle
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.tomtom.go.util.LifecycleFlows
import com.obsatro.sdk.map.display.TomTomMap
import com.obsatro.sdk.map.display.camera.CameraChangeListener
import com.obsatro.sdk.map.display.camera.CameraSteadyListener
import java.util.logging.Logger
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import mapcamera.MapCameraUpdateObserver

/**
 * The getter lambdas are called on every camera event, so they should return the camera's state at
 * that moment.
 */
class TomTomCameraUpdateObserver(
    private val lifecycle: Lifecycle,
    private val map: TomTomMap,
    private val getHeading: () -> Double,
    private val getZoom: () -> Double,
    private val getScale: () -> Long,
    private val getCameraInTrackingMode: () -> Boolean
) : MapCameraUpdateObserver {

    private val cameraInFollowingModeFlow = callbackFlow<Boolean> {
        val cameraChangeListener = CameraChangeListener {
            trySend(getCameraInTrackingMode())
        }

        map.addCameraChangeListener(cameraChangeListener)
        LifecycleFlows.bindToLifecycle(this, lifecycle)
        awaitClose {
            logger.fine { "cameraInFollowingMode: await on close" }
            map.removeCameraChangeListener(cameraChangeListener)
        }
    }.distinctUntilChanged()

    /**
     * Emits a bare tick on both change and steady events, so derived flows re-read their values
     * even when the camera settles after its last change.
     */
    private val cameraUpdateFlow = callbackFlow<Unit> {
        val cameraChangeListener = CameraChangeListener {
            trySend(Unit)
        }

        val cameraSteadyListener = CameraSteadyListener {
            trySend(Unit)
        }

        map.addCameraChangeListener(cameraChangeListener)
        map.addCameraSteadyListener(cameraSteadyListener)
        LifecycleFlows.bindToLifecycle(this, lifecycle)
        awaitClose {
            logger.fine { "Remove camera change listener" }
            logger.fine { "Remove camera steady listener" }
            map.removeCameraChangeListener(cameraChangeListener)
            map.removeCameraSteadyListener(cameraSteadyListener)
        }
    }

    /**
     * Each tick re-reads the heading, and unchanged values are dropped. A pan without rotation
     * therefore emits nothing here.
     */
    private val headingFlow = cameraUpdateFlow
        .map { getHeading() }
        .distinctUntilChanged()

    /**
     * Scale and zoom are paired in one value, so a change to either one emits the pair once.
     */
    private val scaleZoomFlow = cameraUpdateFlow
        .map { MapCameraUpdateObserver.ScaleAndZoom(getScale(), getZoom()) }
        .distinctUntilChanged()

    /**
     * Listens only for steady events, so bounds are computed once the camera stops rather than on
     * every frame of a move.
     */
    private val visibleBoundsFlow = callbackFlow {
        val cameraSteadyListener = CameraSteadyListener {
            trySend(computeVisibleBounds())
        }

        map.addCameraSteadyListener(cameraSteadyListener)
        LifecycleFlows.bindToLifecycle(this, lifecycle)
        awaitClose {
            logger.fine { "Remove camera steady listener" }
            map.removeCameraSteadyListener(cameraSteadyListener)
        }
    }.distinctUntilChanged()

    override fun getHeadingUpdates(): Flow<Double> = headingFlow

    override fun getScaleAndZoomUpdates(): Flow<MapCameraUpdateObserver.ScaleAndZoom> = scaleZoomFlow

    override fun getVisibleBoundsUpdates(): Flow<GeoBounds> = visibleBoundsFlow

    private fun computeVisibleBounds(): GeoBounds {
        val visibleRegionResult = map.getVisibleRegion()

        return if (visibleRegionResult.isSuccess()) {
            val topLeft = visibleRegionResult.value().bounds.topLeft
            val bottomRight = visibleRegionResult.value().bounds.bottomRight

            // Corners are normalized with min/max. For example, topLeft (48.2, 11.4) and
            // bottomRight (48.1, 11.6) give north 48.2, west 11.4, south 48.1 and east 11.6, and
            // swapped corners produce the same box.
            val north = max(topLeft.latitude, bottomRight.latitude)
            val west = min(topLeft.longitude, bottomRight.longitude)
            val south = min(topLeft.latitude, bottomRight.latitude)
            val east = max(topLeft.longitude, bottomRight.longitude)
            GeoBounds(
                northwest = GeoPosition(north, west),
                southeast = GeoPosition(south, east)
            )
        } else {
            // When the visible region cannot be read, the shared `EMPTY` bounds are emitted
            // instead.
            GeoBounds.EMPTY!!
        }
    }

    companion object {
        private val logger: Logger = Logger.getLogger(TomTomCameraUpdateObserver::class.java.simpleName)
    }
}
