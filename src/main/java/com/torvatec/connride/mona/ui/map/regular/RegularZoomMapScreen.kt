/*
 * Adapts the arrow zoom screen to the regular map by deriving its camera from the view model's
 * camera mode and zoom levels.
 */
package com.torvatec.connride.mona.ui.map.regular

import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.zoom.ArrowZoomMapScreen
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen

/**
 * The regular zoom map screen is an [ArrowZoomMapScreen] that takes its camera state from the [RegularMapViewModel].
 *
 * @see RegularMapViewModel
 */
class RegularZoomMapScreen(
    parent: MonaMapFragment,
    viewModel: RegularMapViewModel
) : ArrowZoomMapScreen(parent, viewModel) {

    private val regularViewModel = viewModel

    /**
     * Emits a new Camera whenever the camera mode, the current level or the max level changes; the
     * two null arguments are left unset.
     */
    override val camera =
        regularViewModel.getCameraMode().combineLatest3(regularViewModel.currentLevelLiveData, regularViewModel.maxLevelLiveData) { cameraMode, level, maxLevel ->
            ZoomableMapScreen.Camera(cameraMode, null, level, maxLevel, null)
        }

    override fun onResume() {
        // The computed level is pushed before super.onResume, so the base screen resumes with it;
        // a null result keeps the current level.
        calculateZoomLevel()?.let { regularViewModel.setLevel(it) }

        super.onResume()
    }
}
