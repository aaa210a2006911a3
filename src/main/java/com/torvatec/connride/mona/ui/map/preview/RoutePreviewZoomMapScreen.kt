/*
 * Drives the map during zoomed route preview. The camera merges the view model's current zoom
 * level, maximum zoom levels and preview center position, so a change in any of them yields a new
 * Camera. On resume it shows the preview indicator and a right menu with one icon.
 */
package com.torvatec.connride.mona.ui.map.preview

import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.zoom.ArrowZoomMapScreen
import com.torvatec.connride.mona.ui.map.zoom.ZoomableMapScreen

/**
 * Implements logic of the map screen that is displayed during the zoomed navigation state.
 */
internal class RoutePreviewZoomMapScreen(
    parent: MonaMapFragment,
    viewModel: RoutePreviewViewModel
) : ArrowZoomMapScreen(parent, viewModel) {
    /**
     * The single item has no title, only the zoom preview icon.
     */
    private val zoomButtons = OptionMenuSelection(arrayOf(OptionMenuItem(resources, null, MonaDrawables.zoomPreviewMenuIcon)))

    /**
     * The camera has no mode and auto-zoom is off, so it is placed only by the preview position
     * and the chosen zoom level.
     */
    override val camera = viewModel.run {
        combineLatest3(
            currentLevelLiveData,
            maxLevelLiveData,
            centerPosition
        ) { zoomCurrentLevel, zoomMaxLevels, previewPosition ->
            ZoomableMapScreen.Camera(
                mode = null,
                position = previewPosition,
                zoomLevel = zoomCurrentLevel,
                zoomSteps = zoomMaxLevels,
                autoZoom = false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        showPreviewIndicator()
        showRightMenu(zoomButtons, false)
    }
}
