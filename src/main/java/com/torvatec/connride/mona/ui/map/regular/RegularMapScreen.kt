/*
 * Drives the map in normal navigation. Its camera is built from camera mode, zoom levels and
 * auto-zoom state, and route changes also rebuild it. Resuming shows a one-button right menu and
 * schedules a 10 second delayed animation that switches both side menus to their idle look.
 * Pausing cancels that animation and restores the normal menus. A press on the map button shows on
 * both menus, and its release opens the map menu.
 */
package com.torvatec.connride.mona.ui.map.regular

import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.TransitionManager
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen
import com.torvatec.connride.mona.ui.view.ObservableItemList

/**
 * Implements logic of the map screen that is displayed during the usual navigation state.
 */
internal class RegularMapScreen(
    parent: MonaMapFragment,
    private val viewModel: RegularMapViewModel
) : ZoomableMapScreen(parent, viewModel) {
    /**
     * Bound to the main looper, so the delayed animation runs on the UI thread where views may
     * change.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The route value is dropped, but each route emission still makes a new Camera; the position
     * is null because only the mode places the camera.
     */
    override val camera = combineLatest5(
        viewModel.getCameraMode(),
        viewModel.currentLevelLiveData,
        viewModel.maxLevelLiveData,
        viewModel.autoZoomState,
        viewModel.getRoute()
    ) { cameraMode, zoomCurrentLevel, zoomMaxLevels, autoZoom, _ ->
        Camera(
            mode = cameraMode,
            position = null,
            zoomLevel = zoomCurrentLevel,
            zoomSteps = zoomMaxLevels,
            autoZoom = autoZoom
        )
    }

    private val mapButton = OptionMenuItem(resources, null, MonaDrawables.regularMapMenuIcon)
    private val buttons: ObservableItemList<OptionMenuItem> = OptionMenuSelection(arrayOf(mapButton))

    /**
     * beginDelayedTransition has to come before the idle-menu calls so their changes animate over
     * 1000 ms; only the listed views animate.
     */
    private fun animateTransition() {
        TransitionManager.beginDelayedTransition(
            parentFragment.binding.mapContainer,
            AutoTransition()
                .setDuration(1000)
                .addTarget(parentFragment.binding.rightMenuBackground)
                .addTarget(parentFragment.binding.rightMenuContainer.root)
                .addTarget(parentFragment.binding.leftMenuContainer.root)
                .addTarget(parentFragment.binding.rightMenuContainer.iconMenuIdle)
                .addTarget(parentFragment.binding.leftMenuBackground)
                .addTarget(parentFragment.binding.leftMenuContainer.iconMenuIdle)
        )

        showRightIdleMenu()
        showLeftIdleMenu()
    }

    /**
     * Cancelling first means several resumes in a row leave at most one pending transition, due
     * 10000 ms after the last one.
     */
    private fun scheduleTransition() {
        cancelScheduledTransition()
        handler.postDelayed({ animateTransition() }, 10000)
    }

    private fun cancelScheduledTransition() {
        // A null token removes every callback and message on this handler, and the handler is only
        // used for the transition.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Cancelling before restoring the normal menus stops a pending transition from switching
        // them back to idle while paused.
        cancelScheduledTransition()
        showRightNormalMenu()
        showLeftNormalMenu()
    }

    override fun onResume() {
        super.onResume()
        showRightMenu(buttons, false)
        scheduleTransition()
    }

    /**
     * Whatever the base returns, this screen always allows the right menu.
     */
    override fun canShowRightMenu(): Boolean {
        super.canShowRightMenu()

        return true
    }

    override fun canShowLeftMenu(): Boolean {
        super.canShowLeftMenu()
        return true
    }

    /**
     * The press shows on both menus, and the result is always false.
     */
    override fun canShowRouteBarFor(pressed: Boolean): Boolean {
        getRightIconMenu().setSelectedPressed(pressed)
        getLeftIconMenu().isPressed = pressed
        return false
    }

    /**
     * Releasing the pressed map button opens the map menu.
     */
    override fun canShowRouteBar(): Boolean {
        super.canShowRouteBar()
        viewModel.openMenu()
        return true
    }

    /**
     * Whatever the base returns, this screen always allows the lock screen.
     */
    override fun canShowLockScreen(): Boolean {
        super.canShowLockScreen()
        return true
    }
}
