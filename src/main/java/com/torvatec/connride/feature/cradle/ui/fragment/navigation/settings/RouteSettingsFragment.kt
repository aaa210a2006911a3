/*
 * Builds the routing menu, with two rows that each open a sub-screen: route type opens
 * RouteOptimizationSettingsFragment and avoidances opens RouteAvoidanceSettingsFragment. The
 * selectIndex arguments 0 and 1 match the list order in buildSettings.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class RouteSettingsFragment : BaseSettingsListFragment() {

    override fun getTitleRes() = CradleResourceIds.routing
    override fun allowsMmcInput() = true

    override fun buildSettings(inflater: LayoutInflater) {
        val items = listOf(
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.routeType),
                ::onRouteTypeClicked
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.routeAvoidances),
                ::onRouteAvoidancesClicked
            )
        )

        this.items = items
    }

    /**
     * The Boolean argument is unused. Each tap highlights the row and pushes a newly created child
     * fragment.
     */
    private fun onRouteTypeClicked(toggle: Boolean) {
        selectIndex(0)
        pushChildFragment(RouteOptimizationSettingsFragment())
    }

    private fun onRouteAvoidancesClicked(toggle: Boolean) {
        selectIndex(1)
        pushChildFragment(RouteAvoidanceSettingsFragment())
    }

}
