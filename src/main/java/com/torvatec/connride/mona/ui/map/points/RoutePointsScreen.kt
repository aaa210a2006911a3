/*
 * Drives a zoomable map screen along a route: the camera is rebuilt from the view model's zoom
 * levels and a center position that falls back to the device location. Zoom changes go back to the
 * view model through seekTo, and route progress is drawn on the right-menu bar while the screen is
 * resumed. Requests for the left menu and the lock screen become the subclass callbacks
 * onRouteBack and onPreviewClosed.
 */
package com.torvatec.connride.mona.ui.map.points

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest4
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen
import com.torvatec.connride.mona.ui.view.VerticalProgressBar
import kotlin.math.roundToInt

abstract class RoutePointsScreen(parent: MonaMapFragment, viewModel: RoutePointsViewModel) : ZoomableMapScreen(parent, viewModel) {

    private val viewModel: RoutePointsViewModel = viewModel

    /**
     * Prefers the view model's explicit center and uses the device location only when that center
     * is null.
     */
    private val centerPosition = combineLatest2(viewModel.centerPosition, viewModel.location) { center, location -> center ?: location }

    private val routeProgressObserver = Observer<Double> { progress -> applyRouteProgress(progress) }

    // Setting a value forces the camera state to be recomputed
    private val refreshTrigger = LiveDataFactory.newMutableLiveDataWithValue(Unit)

    /**
     * The refresh trigger's value is ignored; it only makes the combination emit again.
     */
    private val cameraLiveData = combineLatest4(
            viewModel.currentLevelLiveData,
            viewModel.maxLevelLiveData,
            centerPosition,
            refreshTrigger
    ) { level, maxLevel, position, _ -> Camera(null, position, level, maxLevel, null) }

    override val camera: LiveData<Camera> get() = cameraLiveData

    override fun onCameraZoomChanged(zoomLevel: Long) {
        viewModel.seekTo(zoomLevel)
    }

    /**
     * Scales a 0..1 fraction to the full Int range, so 0.5 becomes 1073741824 after rounding; null
     * shows as 0, and values above 1 are clamped to Int.MAX_VALUE by roundToInt.
     */
    private fun applyRouteProgress(progress: Double?) {
        routeBar.max = Int.MAX_VALUE
        routeBar.progress = ((progress ?: 0.0) * routeBar.max).roundToInt()
    }

    protected abstract fun onRouteBack()

    override fun canShowLeftMenu(): Boolean {
        super.canShowLeftMenu()
        onRouteBack()
        return true
    }

    override fun canShowLeftMenuFor(pressed: Boolean): Boolean {
        routeBar.setArrowDownPressed(pressed)
        return true
    }

    protected abstract fun onPreviewClosed()

    override fun onPause() {
        super.onPause()

        viewModel.routeProgress.removeObserver(routeProgressObserver)
    }

    override fun onResume() {
        super.onResume()

        showRouteBar()
        showPreviewIndicator()

        refreshTrigger.value = Unit

        viewModel.routeProgress.observe(this, routeProgressObserver)
    }

    override fun canShowLockScreen(): Boolean {
        super.canShowLockScreen()
        onPreviewClosed()
        return true
    }

    override fun canShowLockScreenFor(pressed: Boolean): Boolean {
        routeBar.setArrowUpPressed(pressed)
        return true
    }

    private val routeBar: VerticalProgressBar get() = parentFragment.binding.rightMenuContainer.routeBar
}
