/*
 * Lists one choice row per ManeuverDisplayOptions value and stores the chosen one in
 * CradleSettings.showOverlaySpeedLimit. selectedOrdinal starts from the stored setting and marks
 * which row begins as chosen. Picking a row moves the base highlight, passes the new index to both
 * affected ChoiceItems and saves the option. MMC input stays allowed here, so speed above the
 * threshold closes the list.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.core.util.Consumer
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.ManeuverDisplayOptions
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem

@ExperimentalUnsignedTypes
class ManeuverDisplaySettingsFragment : BaseSettingsListFragment() {
    /**
     * Row i stands for displayOptions[i], so enum ordinals double as list indices.
     */
    private val displayOptions = ManeuverDisplayOptions.values()
    private var selectedOrdinal = CradleSettings.showOverlaySpeedLimit.ordinal
    private var titleRes = R.string.liid_nav_settings_nscreen_dp_limit
    private var mmcEnabled = true

    override fun allowsMmcInput() = mmcEnabled

    override fun getTitleRes() = titleRes

    override fun buildSettings(inflater: LayoutInflater) {
        // Each ChoiceItem gets its own index i and starts chosen when i equals the stored ordinal.
        val items = displayOptions
                .mapIndexed { i, option ->
                    SettingsItem.ChoiceItem(
                            inflater,
                            getString(option.title),
                            Consumer { index -> onManeuverSelected(index) },
                            i,
                            i == selectedOrdinal)
                }
        this.items = items
    }

    private fun onManeuverSelected(index: Int) {
        selectManeuver(index)
    }

    /**
     * Picking the row that is already chosen only moves the highlight; otherwise the rows at index
     * and at selectedOrdinal are both passed index before the setting is saved.
     */
    private fun selectManeuver(index: Int) {
        selectIndex(index)

        if (index == selectedOrdinal) {
            return
        }

        val oldItem = items[index]
        val currentItem = items[selectedOrdinal]
        // If either row is not a ChoiceItem, nothing changes and nothing is saved.
        if (oldItem is SettingsItem.ChoiceItem && currentItem is SettingsItem.ChoiceItem) {
            oldItem.select(index)
            currentItem.select(index)
            selectedOrdinal = index
            CradleSettings.showOverlaySpeedLimit = displayOptions[index]
        }
    }
}
