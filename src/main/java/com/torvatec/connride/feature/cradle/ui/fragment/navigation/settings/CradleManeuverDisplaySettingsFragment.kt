package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.ManeuverDisplayOptions
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import kotlin.ExperimentalUnsignedTypes

/**
 * Stores the chosen ManeuverDisplayOptions in CradleSettings.showOverlayNavigation.
 */
@ExperimentalUnsignedTypes
internal class CradleManeuverDisplaySettingsFragment : BaseSettingsListFragment() {
    /**
     * The list of maneuver display options.
     *
     * Clicks on the list are translated to an index into this array, which is also used to compare the
     * current setting to the list of options.
     */
    private val options = ManeuverDisplayOptions.values()

    /**
     * The index of the currently selected option.
     */
    private var selectedIndex = CradleSettings.instance.showOverlayNavigation.ordinal

    /**
     * Determines if the options list allows selections.
     */
    private var selectionEnabled: Boolean = true

    /**
     * The resource for the title to be shown in this list.
     */
    @StringRes
    private var titleResId: Int = CradleResourceIds2.navigationInfoVisibilityTitle

    override fun allowsMmcInput() = selectionEnabled

    @StringRes
    override fun getTitleRes() = titleResId

    override fun buildSettings(inflater: LayoutInflater) {
        // Item indices are option ordinals, the same numbering selectedIndex uses.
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

    /**
     * Function called when an option from the list is selected.
     *
     * @param index the index of the selected option in the items list.
     */
    private fun selectOption(index: Int) {
        // If the option changed.
        if (index != selectedIndex) {
            // Clicks on items that are not ChoiceItems leave the selection and setting unchanged.
            if (items[index] is SettingsItem.ChoiceItem) {
                // Every choice item is given the new index so the previous choice can deselect.
                items.forEach {
                    (it as? SettingsItem.ChoiceItem)?.select(index)
                }
                selectIndex(index)
                selectedIndex = index
                // Persisted only after the list and selectedIndex reflect the new choice.
                CradleSettings.instance.showOverlayNavigation = options[index]
            }
        }
    }
}
