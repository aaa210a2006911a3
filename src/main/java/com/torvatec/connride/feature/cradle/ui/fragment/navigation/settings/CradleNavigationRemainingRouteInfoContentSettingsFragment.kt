/*
 * Lets the user choose whether the remaining route info counts to the destination or to the next
 * waypoint. The choice is stored as one boolean in AppSettings. getSelectedOption reads that
 * boolean for the initial selection, buildSettings checks the matching row, and selectOption
 * updates the rows, the base list selection and the stored flag.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.persistence.settings.AppSettings
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal class CradleNavigationRemainingRouteInfoContentSettingsFragment : BaseSettingsListFragment() {

    private var selectionEnabled = true
    @StringRes
    private var titleResId = CradleResourceIds2.navigationInfoContentTitle
    private val options = EtaOverlayOptions.values()
    /**
     * The enum ordinal doubles as the row index, so DESTINATION is row 0 and NEXT_WAYPOINT is row
     * 1. The enum order must match the row order.
     */
    private var selectedIndex = getSelectedOption().ordinal

    override fun allowsMmcInput() = selectionEnabled
    override fun getTitleRes() = titleResId

    override fun buildSettings(inflater: LayoutInflater) {
        items = options.map { option ->
            SettingsItem.ChoiceItem(
                inflater,
                getString(option.title),
                ::selectOption,
                option.ordinal,
                option.ordinal == selectedIndex
            )
        }
    }

    private fun selectOption(index: Int) {
        // If the option changed.
        if (index != selectedIndex) {
            if (items[index] is SettingsItem.ChoiceItem) {
                items.forEach {
                    (it as? SettingsItem.ChoiceItem)?.select(index)
                }
                selectIndex(index)
                selectedIndex = index
                // Any option other than NEXT_WAYPOINT writes false, so choosing DESTINATION at
                // index 0 turns the flag off.
                AppSettings.instance.setDistanceToNextWaypointEnabled(
                    options[index] == EtaOverlayOptions.NEXT_WAYPOINT)
            }
        }
    }

    /**
     * Maps the flag back to an option: true gives NEXT_WAYPOINT and false gives DESTINATION, so
     * both options round-trip through one boolean.
     */
    private fun getSelectedOption() =
            if (AppSettings.instance.isDistanceToNextWaypointEnabled())
                EtaOverlayOptions.NEXT_WAYPOINT else EtaOverlayOptions.DESTINATION

    /**
     * This enum contains the display options for the ETA overlay.
     *
     * @param title the string resource of the menu option.
     */
    enum class EtaOverlayOptions(val title: Int) {
        /**
         * Show the remaining route info up to the destination.
         */
        DESTINATION(CradleResourceIds2.etaOverlayDestinationTitle),

        /**
         * Show the remaining route info up to the next waypoint.
         */
        NEXT_WAYPOINT(CradleResourceIds2.etaOverlayNextWaypointTitle)
    }
}
