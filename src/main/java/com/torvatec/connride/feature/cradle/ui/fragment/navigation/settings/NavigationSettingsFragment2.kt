/*
 * Builds the navigation settings list: three checkbox rows for audio guidance, traffic
 * consideration and ICC navigation popups, then two locked action rows that open the route options
 * and map view screens. Each callback first moves the base highlight to its own fixed row index,
 * then writes its setting or pushes a child fragment. allowsMmcInput keeps the base default of
 * false, so speed does not close this list. The locked action rows are still refreshed against the
 * speed threshold by the base class.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.core.util.Consumer
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.persistence.settings.AppSettings

@ExperimentalUnsignedTypes
class NavigationSettingsFragment2 : BaseSettingsListFragment() {

    private var titleRes = R.string.liid_nav_sub_menu_navigation_settings

    override fun getTitleRes() = titleRes

    override fun buildSettings(inflater: LayoutInflater) {
        // Row order fixes the indices hard-coded in the callbacks below, so reordering rows means
        // updating those selectIndex calls; checkbox start values come from the stored settings.
        val items = listOf(
                SettingsItem.CheckboxItem(
                        inflater,
                        getString(R.string.SID_CE_CR_APP_INSTRUCTION_SECTION_TITLE),
                        Consumer { checked -> onInstructionToggled(checked) },
                        AppSettings.isAudioGuidanceEnabled()),
                SettingsItem.CheckboxItem(
                        inflater,
                        getString(R.string.SID_CE_CR_APP_CONSIDER_TRAFFIC),
                        Consumer { checked -> onTrafficConsiderToggled(checked) },
                        AppSettings.isConsiderTraffic()),
                SettingsItem.CheckboxItem(
                        inflater,
                        getString(R.string.SID_CE_CR_APP_MENU_ICC_NAVIGATION_POPUPS),
                        Consumer { checked -> onPopupsToggled(checked) },
                        CradleSettings.isIccNavigationPopupsEnabled,
                        getString(R.string.SID_CE_CR_APP_MENU_ICC_NAVIGATION_POPUPS_CAPTION)),
                SettingsItem.ActionItem(
                        inflater,
                        getString(R.string.SID_CE_CR_APP_ROUTE_OPTIONS),
                        Consumer { checked -> onRouteOptionsClicked(checked) },
                        isLocked = true),
                SettingsItem.ActionItem(
                        inflater,
                        getString(R.string.SID_CE_CR_APP_SETTINGS_MAP_VIEW_TITLE),
                        Consumer { checked -> onMapViewClicked(checked) },
                        isLocked = true))

        this.items = items
    }

    private fun onInstructionToggled(checked: Boolean) {
        // Index 0 is the first checkbox row, audio guidance.
        selectIndex(0)

        AppSettings.setAudioGuidanceEnabled(checked)
    }

    private fun onTrafficConsiderToggled(checked: Boolean) {
        selectIndex(1)

        AppSettings.setConsiderTraffic(checked)
    }

    private fun onPopupsToggled(checked: Boolean) {
        selectIndex(2)

        CradleSettings.isIccNavigationPopupsEnabled = checked
    }

    /**
     * checked is not used; this row always opens RouteSettingsFragment as a child.
     */
    private fun onRouteOptionsClicked(checked: Boolean) {
        selectIndex(3)

        pushChildFragment(RouteSettingsFragment())
    }

    /**
     * checked is not used; row 4 always opens MapViewSettingsFragment as a child.
     */
    private fun onMapViewClicked(checked: Boolean) {
        selectIndex(4)

        pushChildFragment(MapViewSettingsFragment())
    }
}
