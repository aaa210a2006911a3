/*
 * Shows an option menu that recalculates the route toward the next waypoint or the destination,
 * stops a running calculation, or just closes. Once a map is attached, it observes the view
 * model's next waypoint and enables the next-waypoint item only while that position is non-null.
 * On resume it clears the selection and, if the lock screen is enabled while menuVisibleFlag is
 * false, enters the lock with the menu origin. Choosing an enabled item first closes the menu
 * through the view model, then starts or aborts a calculation there.
 */
package com.torvatec.connride.mona.ui.map.alternative

import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteMode
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteViewModel
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuItem
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuMapScreen
import com.torvatec.connride.mona.ui.map.optionmenu.OptionMenuSelection
import com.torvatec.connride.mona.ui.map.lock.MonaLockScreenViewModel
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment

class AlternativeRouteMenu(
    parent: MonaMapFragment,
    private val viewModel: AlternativeRouteViewModel,
    private val monaLockScreenViewModel: MonaLockScreenViewModel
) : OptionMenuMapScreen(parent) {

    private val nextWaypointItem: OptionMenuItem = OptionMenuItem(resources, MonaStringIds.alternative_route_next_waypoint, MonaDrawables.ic_next_waypoint)
    private val destinationItem: OptionMenuItem = OptionMenuItem(resources, MonaStringIds.alternative_route_destination, MonaDrawables.ic_destination)
    /**
     * The stop and cancel items share one title string and differ only in icon: stop also aborts
     * the calculation, while cancel only closes the menu.
     */
    private val stopItem: OptionMenuItem = OptionMenuItem(resources, MonaStringIds.alternative_route_cancel, MonaDrawables.ic_stop)
    private val cancelItem: OptionMenuItem = OptionMenuItem(resources, MonaStringIds.alternative_route_cancel, MonaDrawables.ic_cancel)
    /**
     * Holds a drawable id, and it is what initialPosition returns.
     */
    private val titleRes: Int? = MonaDrawables.ic_alternative_route

    /**
     * Cancel sits alone in the group returned as items, while the three action items form the
     * group returned as selection.
     */
    private val cancelGroup = OptionMenuSelection(arrayOf(cancelItem))
    private val mainGroup = OptionMenuSelection(arrayOf(nextWaypointItem, destinationItem, stopItem))

    // region activity life-cycle

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)
        // Observing with this screen as owner ties the updates to its lifecycle; only the
        // next-waypoint item is toggled, and the destination item never changes its enabled state
        // here.
        viewModel.nextWaypoint.observe(this) { onPositionChanged(nextWaypointItem, it) }
    }

    override fun onResume() {
        super.onResume()
        selection.clearItems()
        if (LockScreenInfo.isLockEnabled && !menuVisibleFlag) {
            monaLockScreenViewModel.enterLock(MonaLockScreenViewModel.Origin.MENU)
        }
    }

    // endregion

    // region OptionMenuMapScreen

    override val initialPosition: Int? get() =
        titleRes

    override val items: OptionMenuSelection get() =
        cancelGroup

    override val selection: OptionMenuSelection get() =
        mainGroup

    override fun onItemSelected(item: OptionMenuItem) {
        // A disabled item does nothing at all, whichever item it is.
        if (item.isEnabled) {
            when (item) {
                nextWaypointItem -> {
                    val route = viewModel.currentRoute.value
                    // With no current route nothing happens and the menu stays open.
                    if (route != null) {
                        // The menu closes before the calculation starts, so its result shows over
                        // the map, not over this menu.
                        closeMenu()
                        viewModel.onAlternativeRoutesCalculated(route, AlternativeRouteMode.TO_NEXT_WAYPOINT)
                    }
                }
                destinationItem -> {
                    val route = viewModel.currentRoute.value
                    if (route != null) {
                        closeMenu()
                        viewModel.onAlternativeRoutesCalculated(route, AlternativeRouteMode.TO_DESTINATION)
                    }
                }
                // Stopping needs no route, so it always closes the menu and aborts.
                stopItem -> {
                    closeMenu()
                    viewModel.abortCalculation()
                }
                cancelItem -> closeMenu()
            }
        }
    }

    // endregion

    // region private methods

    private fun closeMenu() {
        // Closing is delegated to the view model rather than done by the screen itself.
        viewModel.closeMenu()
    }

    // endregion

    companion object {

        // region Helper methods

        private fun AlternativeRouteMenu.onPositionChanged(item: OptionMenuItem, position: GeoPosition?) {
            // Comparing with the current flag means clearItems runs only on a real change; for
            // example, a second non-null position in a row leaves the item enabled and the
            // selection untouched.
            val positionAvailable = (position != null)
            if (positionAvailable != item.isEnabled) {
                item.isEnabled = positionAvailable
                selection.clearItems()
            }
        }

        // endregion

    }

}
