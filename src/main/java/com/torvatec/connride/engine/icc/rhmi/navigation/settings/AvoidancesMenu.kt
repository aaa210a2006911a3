/*
 * Shows one checkbox per kind of road segment to avoid and keeps the boxes in step with the route
 * settings held by the use case. Toggling a box writes that avoidance through the use case, then
 * passes the list of checked boxes to the optional callback. refresh sets each box from the
 * settings and installs the items, and only then starts observing the settings. Later settings
 * changes re-sync the boxes and send only those whose state moved. countAvoidances reads the
 * settings directly, so a parent menu can show a count without the boxes.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.settings

import androidx.lifecycle.Observer
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.CheckboxMenuItem
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.navigation.component.RouteCalculationOptions

/**
 * Sub-menu for defining the route segments to be avoided when calculating a route.
 *
 * @param[navigationApp] The app this menu is part of.
 * @param[onRoutesChanged] Called when the route segment selection changed.
 */
class AvoidancesMenu(
    private val navigationApp: NavigationApp,
    private val onRoutesChanged: ((List<CheckboxMenuItem>) -> Unit)?,
    private val routeSettings: RouteSettingsUseCase
) : Menu(navigationApp, titleResId = StringResources.route_avoidances_title) {

    /**
     * Each listener writes only its own avoidance and takes the value from its box's isChecked.
     */
    private val motorwaysItem =
        CheckboxMenuItem(textResId = StringResources.route_avoid_motorways, checkedChangedListener = { setMotorwaysAvoided() })
    private val ferriesItem =
        CheckboxMenuItem(textResId = StringResources.route_avoid_ferries, checkedChangedListener = { setFerriesAvoided() })
    private val tunnelsItem =
        CheckboxMenuItem(textResId = StringResources.route_avoid_tunnels, checkedChangedListener = { setTunnelsAvoided() })
    private val dirtRoadsItem =
        CheckboxMenuItem(textResId = StringResources.route_avoid_dirt_roads, checkedChangedListener = { setDirtRoadsAvoided() })
    private val tollRoadsItem =
        CheckboxMenuItem(textResId = StringResources.route_avoid_toll_roads, checkedChangedListener = { setTollRoadsAvoided() })

    /**
     * One observer: a second refresh while the app runs adds none, and the app's stop (its
     * lifecycle destroyed) removes it, so the next start's refresh adds it again.
     */
    private val settingsObserver = Observer<Any?> { syncItems() }

    /**
     * Sets item from level and adds it to list only when its checked state actually changes, so
     * list ends up holding just the items to redraw. Any level other than ALLOW counts as checked:
     * ALLOW on a checked box unchecks it and adds it, while ALLOW on an unchecked box adds
     * nothing.
     */
    private fun applyAvoidance(
        level: RouteCalculationOptions.RouteAvoidances.Level,
        item: CheckboxMenuItem,
        list: MutableList<BaseItem>
    ) {
        level.apply {
            val checked = this != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            if (checked != item.isChecked) {
                item.isChecked = checked
                list.add(item)
            }
        }
    }

    /**
     * Order here is motorways, ferries, tunnels, dirt roads, toll roads; an empty result means
     * nothing is avoided.
     */
    private fun getEnabledItems(): List<CheckboxMenuItem> {
        val result = mutableListOf<CheckboxMenuItem>()

        listOf(
            motorwaysItem, ferriesItem, tunnelsItem, dirtRoadsItem, tollRoadsItem
        ).forEach {
            if (it.isChecked) {
                result.add(it)
            }
        }

        return result
    }

    /**
     * The settings value must already be set or the non-null assertion throws, and every path that
     * reads the avoidances comes through here.
     */
    private fun getRouteAvoidances(): RouteCalculationOptions.RouteAvoidances {
        return routeSettings.tempOrDefaultRouteSettings.value!!.avoidances
    }

    /**
     * With no callback nothing is reported; otherwise the callback gets every checked box, not
     * just the one that changed.
     */
    private fun notifyChanged() {
        onRoutesChanged?.invoke(getEnabledItems())
    }

    private fun setDirtRoadsAvoided() {
        routeSettings.setAvoidUnpavedRoads(dirtRoadsItem.isChecked, navigationApp)
        notifyChanged()
    }

    private fun setFerriesAvoided() {
        routeSettings.setAvoidFerries(ferriesItem.isChecked, navigationApp)
        notifyChanged()
    }

    private fun setMotorwaysAvoided() {
        routeSettings.setAvoidHighways(motorwaysItem.isChecked, navigationApp)
        notifyChanged()
    }

    private fun setTollRoadsAvoided() {
        routeSettings.setAvoidTollRoads(tollRoadsItem.isChecked, navigationApp)
        notifyChanged()
    }

    private fun setTunnelsAvoided() {
        routeSettings.setAvoidTunnels(tunnelsItem.isChecked, navigationApp)
        notifyChanged()
    }

    private fun syncItems() {
        loadAvoidances(sync = true)
    }

    /**
     * Checked states are loaded before setItems, so the first drawing already matches the
     * settings; sync becomes setItems' refresh flag.
     */
    @Synchronized
    private fun refreshItems(sync: Boolean) {
        val items = mutableListOf<BaseItem>()
        items.add(motorwaysItem)
        items.add(tollRoadsItem)
        items.add(dirtRoadsItem)
        items.add(ferriesItem)
        items.add(tunnelsItem)
        loadAvoidances(sync = false)
        setItems(items, refresh = sync)
    }

    @Synchronized
    private fun loadAvoidances(sync: Boolean) {
        val changed = mutableListOf<BaseItem>()
        applyAvoidance(getRouteAvoidances().motorways, motorwaysItem, changed)
        applyAvoidance(getRouteAvoidances().ferries, ferriesItem, changed)
        applyAvoidance(getRouteAvoidances().tollRoads, tollRoadsItem, changed)
        applyAvoidance(getRouteAvoidances().dirtRoads, dirtRoadsItem, changed)
        applyAvoidance(getRouteAvoidances().tunnels, tunnelsItem, changed)

        if (sync && changed.isNotEmpty()) {
            updateItems(changed)
        }
    }

    /**
     * Counts from the stored settings, not the boxes, so it works before refresh has run. Example:
     * motorways and toll roads avoided and the rest ALLOW gives 2.
     */
    fun countAvoidances(): Int {
        var counter = 0
        val avoidances = getRouteAvoidances()
        if (avoidances.motorways != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) {
            counter++
        }
        if (avoidances.ferries != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) {
            counter++
        }
        if (avoidances.tollRoads != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) {
            counter++
        }
        if (avoidances.dirtRoads != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) {
            counter++
        }
        if (avoidances.tunnels != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) {
            counter++
        }
        return counter
    }

    /**
     * Because observing starts after the items are installed, the observer's first call finds them
     * in place. LiveData makes that call with the current value.
     */
    override fun refresh() {
        refreshItems(sync = false)
        super.refresh()

        routeSettings.tempOrDefaultRouteSettings.observe(navigationApp.lifecycleOwner, settingsObserver)
    }
}
