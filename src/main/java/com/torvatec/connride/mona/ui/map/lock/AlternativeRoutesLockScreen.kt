package com.torvatec.connride.mona.ui.map.lock

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.regular.RegularMapViewModel
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen.CameraState

/**
 * The map screen to display when showing the alternative routes
 */
class AlternativeRoutesLockScreen(
    parent: MonaMapFragment,
    private val regularMapViewModel: RegularMapViewModel,
    private val lockScreenViewModel: MonaLockScreenViewModel,
) : ZoomableMapScreen(parent, regularMapViewModel) {

    /**
     * The route value is discarded; it is combined only so a route change produces a new camera
     * state. Map insets are always null on this screen.
     */
    private val combinedState: LiveData<CameraState> = combineLatest5(
        regularMapViewModel.cameraMode,
        regularMapViewModel.zoomLevelLiveData(),
        regularMapViewModel.zoomStepsLiveData(),
        regularMapViewModel.autoZoomLiveData(),
        regularMapViewModel.route
    ) { cameraMode, zoomLevel, zoomSteps, autoZoom, _ ->
        CameraState(cameraMode, mapInsets = null, zoomLevel, zoomSteps, autoZoom)
    }

    override val cameraStates: LiveData<CameraState>
        get() = combinedState

    override fun onResume() {
        super.onResume()
        hideLeftMenu()
        // The lock overlay is shown only while locking is enabled.
        if (LockScreenInfo.isLockEnabled) {
            showLockScreen()
        }
        // Every key starts selected and not pressed, so a press state from an earlier visit is
        // cleared.
        parentFragment.binding.lockScreenOverlay.controllerKeys.apply {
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

    override fun onCenterPressed(): Boolean {
        super.onCenterPressed()
        // The center key leaves the lock screen; the view model picks the destination.
        lockScreenViewModel.navigateBack()
        return true
    }

    /**
     * Returning true consumes the event for every key.
     */
    override fun canShowRouteBarFor(pressed: Boolean): Boolean {
        // Shows all keys as pressed, whatever the key state is
        parentFragment.binding.lockScreenOverlay.controllerKeys.apply {
            upKey.isPressed = true
            downKey.isPressed = true
            leftKey.isPressed = true
            rightKey.isPressed = true
        }
        return true
    }
}
