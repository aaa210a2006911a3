/*
 * Builds two action rows. Each click handler first marks its own position as selected in the base
 * list and then opens a sub-fragment: either the maneuver display choice or the remaining route
 * info content choice.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import kotlin.ExperimentalUnsignedTypes

/**
 * Lists the navigation info settings and opens the chosen one.
 */
@ExperimentalUnsignedTypes
internal class CradleNavigationInfoSettingsFragment : BaseSettingsListFragment() {

    @StringRes
    private var titleResId = CradleResourceIds2.navigationInfoSettingsTitle
    private var selectionEnabled = true

    override fun allowsMmcInput() = selectionEnabled
    override fun getTitleRes() = titleResId

    override fun buildSettings(inflater: LayoutInflater) {
        items = listOf(
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.navigationInfoVisibilityTitle),
                {
                    // The hard-coded 0 matches this row's position in items. Inserting a row above
                    // it means updating this index and the 1 below.
                    selectIndex(0)
                    // Maneuver display options clicked.
                    showFragment(CradleManeuverDisplaySettingsFragment())
                }
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.navigationInfoContentTitle),
                {
                    selectIndex(1)
                    showFragment(CradleNavigationRemainingRouteInfoContentSettingsFragment())
                }
            )
        )
    }
}
