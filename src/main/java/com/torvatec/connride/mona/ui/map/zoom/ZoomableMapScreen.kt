/*
 * Turns the camera LiveData that each subclass supplies into map camera updates. The stream is
 * throttled to at most one value per 100 ms and observed from attachMap with this screen as
 * lifecycle owner. applyCamera sets the zoom bar from each value, converts level and steps to a
 * map scale and chooses a camera update for the mode. While resumed, a map event listener passes
 * each camera animation's duration to onCameraZoomChanged, which updates the scale view. onResume
 * shows the zoom overlay with the controls hidden, and subclasses can change this after calling
 * super.
 */
package com.torvatec.connride.mona.ui.map.zoom

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.livedata.throttleLast
import com.torvatec.connride.mona.ui.map.AbstractMapMenu
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.view.MapScaleView
import com.torvatec.connride.mona.ui.view.VerticalProgressBar
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.updateCamera
import java.util.concurrent.TimeUnit

abstract class ZoomableMapScreen(
    parent: MonaMapFragment,
    private val viewModel: ZoomViewModel
) : AbstractMapMenu(parent) {

    protected abstract val camera: LiveData<Camera>

    /**
     * Lazy because camera is abstract and set in the subclass, after this constructor has run; it
     * is first read in attachMap.
     */
    private val cameraUpdates by lazy {
        // Limit the camera updates to ten per second.
        camera.throttleLast(100, TimeUnit.MILLISECONDS)
    }

    private val mapScaleView: MapScaleView
        get() = parent.binding.mapScale

    private val marginSpace: View
        get() = parent.binding.leftMenuContainer.marginRight

    private val zoomBar: VerticalProgressBar
        get() = parent.binding.leftMenuContainer.zoomBar

    private val scaleConverter = ZoomScaleConverter()

    /**
     * Kept as a field so resendCameraState can call the same observer directly.
     */
    private val cameraObserver = Observer<Camera> { applyCamera(it.mode, it.zoomLevel, it.zoomSteps, it.position, it.autoZoom) }

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)
        // LiveData delivers to this observer only while the screen's lifecycle is at least
        // started.
        cameraUpdates.observe(this, cameraObserver)
    }

    /**
     * Always allows the right menu, whatever super returns. The left key's release lands here: it
     * opens the zoom screen, which the view model does only over the plain map.
     */
    override fun canShowRightMenu(): Boolean {
        super.canShowRightMenu()
        viewModel.openZoom()
        return true
    }

    override fun canShowRightMenuFor(enabled: Boolean): Boolean {
        getLeftIconMenu().setSelectedPressed(enabled)
        // Unlike the arrow zoom screen, the left key here also presses the idle icon.
        getLeftIdleIcon().isPressed = enabled
        return true
    }

    override fun onPause() {
        super.onPause()
        // Paired with the add in onResume, using the same listener instance.
        mapFragment.removeMapEventListener(cameraListener)
    }

    override fun onResume() {
        super.onResume()
        // Show the zoom overlay in the left menu.
        showLeftMenu(zoomOverlay, false)
        hideZoomControls()
        mapFragment.addMapEventListener(cameraListener)
        // Refreshes the scale view at once instead of waiting for the next camera animation event.
        onCameraZoomChanged(mapFragment.transitionDuration)
    }

    private fun applyCamera(
        cameraMode: CameraMode?,
        zoomLevel: Int?,
        zoomSteps: Int?,
        position: GeoPosition?,
        autoZoom: Boolean?
    ) {

        // Null fields leave the zoom bar unchanged, so a partial Camera only updates what it
        // carries.
        if (zoomLevel != null) {
            // Initialize/update the zoom bar
            zoomBar.progress = zoomLevel
        }

        if (zoomSteps != null) {
            zoomBar.max = zoomSteps
        }

        // zoomSteps serves as the converter's maxLevel, e.g. level 10 of 15 gives about 29,240.
        val cameraScale = if (zoomLevel != null && zoomSteps != null) {
            scaleConverter.toScale(zoomLevel, zoomSteps)
        } else {
            null
        }

        // Without a position, the follow mode is kept and animated only when autoZoom is true.
        // With one, the camera switches to MANUAL at that position with the mode's fixed tilt,
        // heading and offset. A null or other mode takes the else branch.
        when (cameraMode) {
            CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> {
                if (position == null) {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.FOLLOW_POSITION_2D_HEADING_UP,
                        animated = autoZoom == true,
                        scale = cameraScale,
                        verticalOffset = 0.85,
                    )
                } else {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.MANUAL,
                        position = position,
                        scale = cameraScale,
                        tilt = 0.0,
                        verticalOffset = 0.85,
                    )
                }
            }

            CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> {
                if (position == null) {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.FOLLOW_POSITION_2D_NORTH_UP,
                        animated = autoZoom == true,
                        scale = cameraScale,
                    )
                } else {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.MANUAL,
                        position = position,
                        scale = cameraScale,
                        heading = 0.0,
                        tilt = 0.0,
                        verticalOffset = 0.0,
                    )
                }
            }

            CameraMode.FOLLOW_POSITION_3D -> {
                if (position == null) {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.FOLLOW_POSITION_3D,
                        animated = autoZoom == true,
                        scale = cameraScale,
                        verticalOffset = 0.85,
                    )
                } else {
                    mapFragment.updateCamera(
                        cameraMode = CameraMode.MANUAL,
                        position = position,
                        scale = cameraScale,
                        tilt = 72.5,
                        verticalOffset = 0.85,
                    )
                }
            }

            else -> {
                // Passes position and scale on as they are, either possibly null.
                mapFragment.updateCamera(
                    position = position,
                    scale = cameraScale,
                )
            }
        }
        // Keeps the scale view in step after every applied camera value.
        onCameraZoomChanged(mapFragment.transitionDuration)
    }

    /**
     * Returns null until the max level LiveData holds a value; otherwise runs
     * mapFragment.transitionDuration through toZoomLevel.
     */
    protected fun calculateZoomLevel(): Int? {
        return viewModel.maxLevelLiveData.value?.let {
            scaleConverter.toZoomLevel(mapFragment.transitionDuration, it)
        }
    }

    /**
     * Called whenever the camera zoom may have changed.
     */
    protected open fun onCameraZoomChanged(zoom: Long) {
        mapScaleView.scale = zoom
    }

    /**
     * The margin space and the zoom bar are shown in turn, so the left menu keeps its width either
     * way.
     */
    protected fun hideZoomControls() {
        // Hide controls
        mapScaleView.visibility = View.GONE
        zoomBar.visibility = View.GONE
        marginSpace.visibility = View.VISIBLE
    }

    protected fun showZoomControls() {
        // Shows the zoom bar
        mapScaleView.visibility = View.VISIBLE
        marginSpace.visibility = View.GONE
        zoomBar.visibility = View.VISIBLE
    }

    /**
     * Replays the latest camera value straight to the observer, bypassing both the throttle and
     * the lifecycle check. Does nothing if camera holds no value yet.
     */
    fun resendCameraState() {
        camera.value?.let { cameraObserver.onChanged(it) }
    }

    /**
     * Every field is nullable; applyCamera skips the zoom bar and scale updates for null fields,
     * and a null position or mode picks a different camera branch.
     */
    data class Camera(
        val mode: CameraMode?,
        val position: GeoPosition?,
        val zoomLevel: Int?,
        val zoomSteps: Int?,
        val autoZoom: Boolean?
    )

    /**
     * Declared below the other members but set at construction, before onResume first uses it.
     */
    private val zoomOverlay = OptionMenuSelection(
        arrayOf(
            OptionMenuItem(
                resources,
                null,
                MonaDrawables.zoomOverlayIcon
            )
        )
    )

    private val cameraListener = object : MapEventAdapter() {
        /**
         * Only the duration is forwarded; changes and now are ignored.
         */
        override fun onCameraAnimated(duration: Long, changes: Boolean, now: Boolean) {
            onCameraZoomChanged(duration)
        }
    }
}
