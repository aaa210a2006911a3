/*
 * Offers three follow camera modes as a single-choice list and saves the chosen mode to the
 * injected map settings. The starting selection is the stored mode's index in cameraModes.
 * buildSettings checks that row, and selectMode moves the check mark, updates the base list's
 * selection and writes the new mode back.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.IMapSettings
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
internal class CradleCameraModeSettingsFragment : BaseSettingsListFragment() {

    private var selectionEnabled = true
    private val cameraModes =
        listOf(
            Pair(MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP, CradleResourceIds2.cameraModeHeadingUpTitle),
            Pair(MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP, CradleResourceIds2.cameraModeNorthUpTitle),
            Pair(MapFragment.CameraMode.FOLLOW_POSITION_3D, CradleResourceIds2.cameraMode3dTitle)
        )
    @StringRes
    private var titleResId: Int = CradleResourceIds2.cameraModeSettingsTitle
    private val mapSettings: IMapSettings by KoinJavaComponent.inject(IMapSettings::class.java)
    /**
     * Property initializers run in order, so mapSettings must stay declared above this line;
     * reading it here resolves the lazy Koin injection. A stored mode not in cameraModes gives -1,
     * and then no row starts checked.
     */
    private var selectedIndex = cameraModes.indexOfFirst { it.first == mapSettings.cameraMode }

    override fun allowsMmcInput() = selectionEnabled
    @StringRes
    override fun getTitleRes() = titleResId

    override fun buildSettings(inflater: LayoutInflater) {
        // Each row's choice index is its position in cameraModes. selectMode uses that index for
        // both items and cameraModes, so the two lists must stay aligned.
        items = cameraModes.map { option ->
            SettingsItem.ChoiceItem(
                inflater,
                getString(option.second),
                ::selectMode,
                cameraModes.indexOf(option),
                cameraModes.indexOf(option) == selectedIndex
            )
        }
    }

    private fun selectMode(index: Int) {
        // If the mode changed.
        if (index != selectedIndex) {
            if (items[index] is SettingsItem.ChoiceItem) {
                items.forEach {
                    (it as? SettingsItem.ChoiceItem)?.select(index)
                }
                selectIndex(index)
                // The mode is saved only after the rows and the base list selection are updated,
                // and only when the index actually changed.
                mapSettings.cameraMode = cameraModes[index].first
                selectedIndex = index
            }
        }
    }
}
