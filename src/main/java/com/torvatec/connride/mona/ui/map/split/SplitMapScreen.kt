package com.torvatec.connride.mona.ui.map.split

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.regular.RegularMapViewModel
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment

/**
 * Map screen whose camera follows the view model's camera mode and zoom state.
 */
class SplitMapScreen(
    parent: MonaMapFragment,
    viewModel: RegularMapViewModel
) : ZoomableMapScreen(parent, viewModel) {

    /**
     * The route is a source only so that a route change emits again and re-applies the camera; its
     * value is ignored.
     */
    override val camera: LiveData<ZoomableMapScreen.Camera> = combineLatest5(
        viewModel.getCameraMode(),
        viewModel.currentLevelLiveData,
        viewModel.maxLevelLiveData,
        viewModel.autoZoomState,
        viewModel.getRoute()
    ) { cameraMode: MapFragment.CameraMode?, zoomLevel: Int?, zoomSteps: Int?, autoZoom: Boolean?, _: Route? ->
        // The camera position is left out of this screen's camera state.
        ZoomableMapScreen.Camera(cameraMode, null, zoomLevel, zoomSteps, autoZoom)
    }
}
