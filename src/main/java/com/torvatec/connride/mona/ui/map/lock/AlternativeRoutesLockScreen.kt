/*
 * Shows the alternative-routes map while the route lock is active, building its camera state from
 * the regular map view model. On resume it hides the left menu, shows the lock overlay when the
 * lock flag is set, and marks all four controller keys as selected but not pressed. The route-bar
 * key then shows every key as pressed and leaves the lock through the lock screen view model.
 */
package com.torvatec.connride.mona.ui.map.lock

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.regular.RegularMapViewModel
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen.Camera

/**
 * The map screen to display when showing the alternative routes
 */
class AlternativeRoutesLockScreen(
    parent: MonaMapFragment,
    private val regularMapViewModel: RegularMapViewModel,
    private val lockScreenViewModel: MonaLockScreenViewModel,
) : ZoomableMapScreen(parent, regularMapViewModel) {

    /**
     * The route value is discarded and the second Camera argument is always null; only mode,
     * level, steps and auto-zoom shape the camera.
     */
    private val combinedState: LiveData<Camera> = combineLatest5(
        regularMapViewModel.getCameraMode(),
        regularMapViewModel.currentLevelLiveData,
        regularMapViewModel.maxLevelLiveData,
        regularMapViewModel.autoZoomState,
        regularMapViewModel.getRoute()
    ) { cameraMode, zoomLevel, zoomSteps, autoZoom, _ ->
        Camera(cameraMode, null, zoomLevel, zoomSteps, autoZoom)
    }

    override val camera: LiveData<Camera>
        get() = combinedState

    override fun onResume() {
        super.onResume()
        hideLeftMenu()
        if (LockScreenInfo.isLockEnabled) {
            showLockScreen()
        }
        parentFragment.binding.lockScreen.controllerKeys.apply {
            upKey.isSelected = true
            downKey.isSelected = true
            leftKey.isSelected = true
            rightKey.isSelected = true
            upKey.isPressed = false
            downKey.isPressed = false
            leftKey.isPressed = false
            rightKey.isPressed = false
        }
    }

    override fun canShowRouteBar(): Boolean {
        super.canShowRouteBar()
        // With the lock enabled this closes the alternative routes; otherwise it returns to the
        // screen matching the origin saved by enterLock.
        lockScreenViewModel.navigateBack()
        return true
    }

    override fun canShowRouteBarFor(pressed: Boolean): Boolean {
        // Shows all keys as pressed, whatever the key state is
        parentFragment.binding.lockScreen.controllerKeys.apply {
            upKey.isPressed = true
            downKey.isPressed = true
            leftKey.isPressed = true
            rightKey.isPressed = true
        }
        return true
    }
}
