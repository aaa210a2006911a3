package com.torvatec.connride.mona.ui.map.preview

import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.points.RoutePointsScreen
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment

/**
 * Implementation for Mona's map screen that is used for route preview.
 * It manages user interface appearance and behavior in that state
 */
internal class RoutePreviewMapScreen(
    parent: MonaMapFragment,
    private val viewModel: RoutePreviewViewModel
) : RoutePointsScreen(parent, viewModel) {
    private val routeButtons = OptionMenuSelection(arrayOf(
        OptionMenuItem(resources, MonaStringIds.routePreviewMenuTitle, MonaDrawables.routePreviewMenuIcon)
    ))

    /**
     * Stores currently displayed [Route].
     */
    private var selectedRoute: Route? = null

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)
        // Bound to this screen's lifecycle, so route updates stop arriving once it is destroyed.
        viewModel.route.observe(this) { route -> onRouteChanged(route) }
    }

    /**
     * Calls [RoutePreviewViewModel.exitPreview] when the displayed [Route] changes.
     *
     * @param route Currently displayed [Route]
     */
    private fun onRouteChanged(route: Route?) {
        // The first non-null route is only recorded. A later different route, including null,
        // triggers exitPreview(true). After null is stored, the next route is again only recorded.
        if (selectedRoute == null)
            selectedRoute = route

        if (route != selectedRoute) {
            selectedRoute = route
            viewModel.exitPreview(true)
        }
    }

    override fun onResume() {
        super.onResume()
        showPreviewIndicator()
        showRightMenu(routeButtons, false, MonaDrawables.routePreviewMenuDrawable)
    }

    override fun canShowRouteBar(): Boolean {
        // The result of super is not used; the right key's release on the preview's menu button (which
        // canShowRouteBarFor presses) always leaves preview through exitPreview(true). The left key keeps
        // the base's zoom.
        super.canShowRouteBar()
        viewModel.exitPreview(true)
        return true
    }

    override fun canShowRouteBarFor(pressed: Boolean): Boolean {
        // Returning true lets the route bar show for this screen.
        getRightIconMenu().setSelectedPressed(pressed)
        return true
    }

    override fun onPreviewClosed() {
        viewModel.reset()
    }

    override fun onRouteBack() {
        viewModel.restart()
    }
}
