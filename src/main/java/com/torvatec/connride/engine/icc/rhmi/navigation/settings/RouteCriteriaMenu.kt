/*
 * Builds the route criteria menu: a drop-down for the route optimization, a drop-down for
 * windingness, and an entry that opens an AvoidancesMenu. That entry's label shows in parentheses
 * how many segment kinds are avoided. Picking an option writes it through the use case injected
 * from Koin, then updates the affected entries. Windingness is enabled only while the optimization
 * is curvy, so a route type change also re-evaluates the windingness entry. refresh installs the
 * entries from the settings and then observes the settings, and later changes re-run all three
 * updates.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.settings

import androidx.lifecycle.Observer
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.CheckboxMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.DropDownRadioButtonsSubMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.RadioButtonMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Sub-menu for defining optimization type and segment avoidances for route calculation.
 *
 * @param[navigationApp] The app this menu is part of.
 **/
class RouteCriteriaMenu(
    private val navigationApp: NavigationApp
) : Menu(navigationApp, titleResId = StringResources.route_criteria_title), KoinComponent {

    /**
     * This delegate must stay above avoidancesMenu. That initializer reads routeSettings through
     * getRouteSettingsUseCase, and property initializers run top to bottom, so moving it below
     * would leave the delegate unset there.
     */
    private val routeSettingsLazy = inject<RouteSettingsUseCase>()
    private val routeSettings: RouteSettingsUseCase by routeSettingsLazy

    private val featureLazy = inject<FeatureToggleCache>()

    /**
     * One observer: a second refresh while the app runs adds none, and the app's stop (its
     * lifecycle destroyed) removes it, so the next start's refresh adds it again.
     */
    private val settingsObserver = Observer<Any?> { refreshAll() }

    private val fastestItem =
        RadioButtonMenuItem(textResId = StringResources.route_type_fastest)
    private val shortestItem =
        RadioButtonMenuItem(textResId = StringResources.route_type_shortest)
    private val curvyItem =
        RadioButtonMenuItem(textResId = StringResources.route_type_curvy)
    private val ecoItem =
        RadioButtonMenuItem(textResId = StringResources.route_type_eco)

    /**
     * Gets ::onAvoidancesChanged, so toggling a box updates this menu's avoidances label at once,
     * apart from the settings observer.
     */
    private val avoidancesMenu =
        AvoidancesMenu(navigationApp, ::onAvoidancesChanged, getRouteSettingsUseCase())

    /**
     * Starts with three options; refresh replaces them with four, putting ecoItem before
     * curvyItem.
     */
    private val routeTypeMenuItem =
        DropDownRadioButtonsSubMenuItem(
            navigationApp,
            radioButtonItems = listOf(fastestItem, shortestItem, curvyItem),
            textResId = StringResources.route_type_title,
            titleResId = StringResources.route_type_title,
            selectedItemChangedListener = ::onRouteTypeSelected
        )

    private val avoidancesItem =
        SubMenuItemModel(textResId = StringResources.route_avoidances_item, targetMenu = avoidancesMenu)

    private val lowWindingnessItem = RadioButtonMenuItem(textResId = StringResources.windingness_low)
    private val mediumWindingnessItem = RadioButtonMenuItem(textResId = StringResources.windingness_medium)
    private val highWindingnessItem = RadioButtonMenuItem(textResId = StringResources.windingness_high)
    private val windingnessMenuItem =
        DropDownRadioButtonsSubMenuItem(
            navigationApp,
            radioButtonItems = listOf(
                lowWindingnessItem, mediumWindingnessItem, highWindingnessItem
            ),
            textResId = StringResources.windingness_title,
            titleResId = StringResources.windingness_title,
            selectedItemChangedListener = ::onWindingnessSelected
        )

    private fun getRouteSettingsUseCase(): RouteSettingsUseCase {
        return routeSettings
    }

    /**
     * Observer callback: applies the current settings to all three entries with sync true, so the
     * changes are sent to the display now.
     */
    private fun refreshAll() {
        updateRouteTypeSelection(getRouteSettings().optimization, sync = true)
        updateWindingnessSelection(getRouteSettings().windingness, sync = true)
        updateAvoidanceSummary(sync = true)
    }

    /**
     * An unmatched item gives null and changes nothing. After writing, both the route type label
     * and the windingness entry are updated, because windingness is enabled only for curvy routes:
     * choosing curvyItem enables it, choosing fastestItem disables it.
     */
    @Synchronized
    private fun onRouteTypeSelected(selectedItem: RadioButtonMenuItem) {
        val set = when (selectedItem) {
            fastestItem -> RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
            shortestItem -> RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
            curvyItem -> RouteOptimization.ROUTE_OPTIMIZATION_CURVY
            ecoItem -> RouteOptimization.ROUTE_OPTIMIZATION_ECO
            else -> null
        }

        if (set != null) {
            getRouteSettingsUseCase().setRouteOptimization(set, navigationApp)
            updateRouteTypeItem(sync = true)
            updateWindingnessItem(sync = true)
        }
    }

    /**
     * Only the windingness label can change here, so the route type entry is left alone.
     */
    @Synchronized
    private fun onWindingnessSelected(selectedItem: RadioButtonMenuItem) {
        val set = when (selectedItem) {
            lowWindingnessItem -> Windingness.WINDINGNESS_LOW
            mediumWindingnessItem -> Windingness.WINDINGNESS_MEDIUM
            highWindingnessItem -> Windingness.WINDINGNESS_HIGH
            else -> null
        }

        if (set != null) {
            getRouteSettingsUseCase().setWindingness(set, navigationApp)
            updateWindingnessItem(sync = true)
        }
    }

    /**
     * The three updates run with sync false, changing state without sending each entry, so
     * setItems installs entries that already show the settings.
     */
    @Synchronized
    private fun refreshSubMenuItems(sync: Boolean) {
        val items = mutableListOf<BaseItem>()
        items.add(routeTypeMenuItem)
        items.add(windingnessMenuItem)
        items.add(avoidancesItem)

        updateAvoidanceSummary(sync = false)
        updateWindingnessSelection(getRouteSettings().windingness, sync = false)
        updateRouteTypeSelection(getRouteSettings().optimization, sync = false)

        setItems(items, refresh = sync)
    }

    /**
     * sync decides whether the drop-down sends the change; an optimization with no matching option
     * keeps the current selection.
     */
    @Synchronized
    private fun updateRouteTypeSelection(selectedType: RouteOptimization, sync: Boolean) {
        when (selectedType) {
            RouteOptimization.ROUTE_OPTIMIZATION_FASTEST -> routeTypeMenuItem.selectItem(
                fastestItem,
                updateMenu = sync
            )
            RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST -> routeTypeMenuItem.selectItem(
                shortestItem,
                updateMenu = sync
            )
            RouteOptimization.ROUTE_OPTIMIZATION_CURVY -> routeTypeMenuItem.selectItem(
                curvyItem,
                updateMenu = sync
            )
            RouteOptimization.ROUTE_OPTIMIZATION_ECO -> routeTypeMenuItem.selectItem(
                ecoItem,
                updateMenu = sync
            )
            else -> {
            }
        }
        // Runs after selectItem so the item's subTextResId reflects the new selection.
        updateRouteTypeItem(sync)
    }

    @Synchronized
    private fun updateWindingnessSelection(selectedLevel: Windingness, sync: Boolean) {
        when (selectedLevel) {
            Windingness.WINDINGNESS_LOW -> windingnessMenuItem.selectItem(
                lowWindingnessItem,
                updateMenu = sync
            )

            Windingness.WINDINGNESS_MEDIUM -> windingnessMenuItem.selectItem(
                mediumWindingnessItem,
                updateMenu = sync
            )

            Windingness.WINDINGNESS_HIGH -> windingnessMenuItem.selectItem(
                highWindingnessItem,
                updateMenu = sync
            )

            else -> {
            }
        }
        updateWindingnessItem(sync)
    }

    /**
     * Counts the boxes AvoidancesMenu reports as checked, so three give "(3)". Unlike
     * updateAvoidanceSummary, this sends the item every time, even when the text is unchanged.
     */
    @Synchronized
    private fun onAvoidancesChanged(avoidances: List<CheckboxMenuItem>) {
        avoidancesItem.subText = "(${avoidances.size})"
        updateItem(avoidancesItem)
    }

    /**
     * Takes the count from the settings and touches the item only when the text differs; with sync
     * false the new text waits for the next setItems.
     */
    @Synchronized
    private fun updateAvoidanceSummary(sync: Boolean) {
        val subText = "(${avoidancesMenu.countAvoidances()})"
        if (avoidancesItem.subText != subText) {
            avoidancesItem.subText = subText
            if (sync) {
                updateItem(avoidancesItem)
            }
        }
    }

    /**
     * Sends the entry only when the shown label changed and sync is true.
     */
    @Synchronized
    private fun updateRouteTypeItem(sync: Boolean) {
        val selectedItem = routeTypeMenuItem.findSelectedItem()
        // subTextResId stores the label resource id of the selected option, or 0 when none is
        // selected.
        val selectedLabelResId = selectedItem?.textResId ?: 0
        if (routeTypeMenuItem.subTextResId != selectedLabelResId) {
            routeTypeMenuItem.subTextResId = selectedLabelResId
            if (sync) {
                updateItem(routeTypeMenuItem)
            }
        }
    }

    /**
     * A change in either the label or the enabled flag sends the entry when sync is true. For
     * example, FASTEST with the entry enabled sets enabled to false even though the label stays
     * the same.
     */
    @Synchronized
    private fun updateWindingnessItem(sync: Boolean) {
        val selectedItem = windingnessMenuItem.findSelectedItem()
        val selectedLabelResId = selectedItem?.textResId ?: 0
        // Windingness only applies to curvy routes
        val shouldBeEnabled =
            getRouteSettings().optimization == RouteOptimization.ROUTE_OPTIMIZATION_CURVY

        if (windingnessMenuItem.subTextResId != selectedLabelResId ||
            windingnessMenuItem.enabled != shouldBeEnabled
        ) {
            windingnessMenuItem.subTextResId = selectedLabelResId
            windingnessMenuItem.enabled = shouldBeEnabled
            if (sync) {
                updateItem(windingnessMenuItem)
            }
        }
    }

    /**
     * Throws if the settings have no value yet; every refresh, observer and selection path reaches
     * this.
     */
    private fun getRouteSettings(): RouteSettings {
        return getRouteSettingsUseCase().tempOrDefaultRouteSettings.value!!
    }

    /**
     * Entries are installed before observing, so the observer's first call finds them. The route
     * type options are replaced last, with updateMenu true.
     */
    override fun refresh() {
        refreshSubMenuItems(sync = false)
        super.refresh()

        getRouteSettingsUseCase().tempOrDefaultRouteSettings
            .observe(navigationApp.lifecycleOwner, settingsObserver)

        routeTypeMenuItem.setRadioButtonItems(
            listOf(fastestItem, shortestItem, ecoItem, curvyItem),
            updateMenu = true
        )
    }
}
