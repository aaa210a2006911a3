/*
 * Maps the map screen's key hooks to zoom actions on the view model: left menu zooms out, lock
 * screen zooms in, and both right menu and route bar close the zoom screen. Each matching "For"
 * hook only mirrors the key's pressed state, onto the zoom bar's arrows or onto an icon menu.
 * Every hook returns true whatever the superclass returns, so the key is always taken here.
 */
package com.torvatec.connride.mona.ui.map.zoom

import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.view.VerticalProgressBar

/**
 * The map screen displays a set of controls for zooming the map level.
 */
abstract class ArrowZoomMapScreen(
    parent: MonaMapFragment,
    private val zoomViewModel: ZoomViewModel
) : ZoomableMapScreen(parent, zoomViewModel) {

    private val zoomBar: VerticalProgressBar
        get() = parent.binding.leftMenuContainer.zoomBar

    private val zoomButton = OptionMenuItem(
        resources,
        MonaStringIds.zoomButtonLabel,
        MonaDrawables.zoomButtonIcon
    )

    private val zoomButtonGroup = OptionMenuSelection(
        arrayOf(zoomButton)
    )

    // Zooms out when the down arrow is pressed
    override fun canShowLeftMenu(): Boolean {
        // The superclass result is dropped; only its side effects are kept.
        super.canShowLeftMenu()
        zoomViewModel.zoomOut()
        return true
    }

    override fun canShowLeftMenuFor(enabled: Boolean): Boolean {
        // Gives pressed feedback on the zoom bar's down arrow while the key is held.
        zoomBar.setArrowDownPressed(enabled)
        return true
    }

    /**
     * super's openZoom does nothing on a zoom screen, so the left key closes it here.
     */
    override fun canShowRightMenu(): Boolean {
        super.canShowRightMenu()
        zoomViewModel.closeZoom()
        return true
    }

    override fun canShowRightMenuFor(enabled: Boolean): Boolean {
        getLeftIconMenu().setSelectedPressed(enabled)
        return true
    }

    /**
     * The steps must come after super.onResume(), which shows the zoom overlay and hides the zoom
     * controls; this screen then replaces the left menu with its zoom button, shows the controls
     * and hides the right menu.
     */
    override fun onResume() {
        super.onResume()
        showLeftMenu(zoomButtonGroup, false, MonaDrawables.zoomLeftMenuIcon)
        showZoomControls()
        hideRightMenu()
    }

    override fun canShowRouteBar(): Boolean {
        // The route bar key leaves zoom just as the right menu key does.
        super.canShowRouteBar()
        zoomViewModel.closeZoom()
        return true
    }

    override fun canShowRouteBarFor(enabled: Boolean): Boolean {
        getRightIconMenu().setSelectedPressed(enabled)
        return true
    }

    override fun canShowLockScreen(): Boolean {
        super.canShowLockScreen()
        zoomViewModel.zoomIn()
        return true
    }

    override fun canShowLockScreenFor(enabled: Boolean): Boolean {
        zoomBar.setArrowUpPressed(enabled)
        return true
    }
}
