/*
 * Builds the top-level map view menu: six rows in a fixed order. Four rows open sub-screens
 * through pushChildFragment, and two checkboxes write straight to settings. Each handler calls
 * selectIndex with its row's position, so the literal numbers 0 to 5 must match the list order in
 * buildSettings; moving a row means changing its number too. Auto zoom is read from and written to
 * CradleSettings, while traffic goes through the injected IMapSettings.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.persistence.settings.IMapSettings
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class MapViewSettingsFragment : BaseSettingsListFragment() {

    override fun getTitleRes() = CradleResourceIds.mapView
    override fun allowsMmcInput() = true

    /**
     * The injected settings are resolved on first access, which happens when buildSettings reads
     * the traffic flag.
     */
    private val settingsLazy: Lazy<IMapSettings> = KoinJavaComponent.inject(IMapSettings::class.java)
    private val settings
        get() = settingsLazy.value

    override fun buildSettings(inflater: LayoutInflater) {
        // Both checkbox states are copies of the values at build time, taken from CradleSettings
        // and from trafficEnabledSettings respectively.
        val items = listOf(
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.cameraMode),
                ::onOrientationChanged
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.mapScheme),
                ::onStyleChanged
            ),
            SettingsItem.CheckboxItem(
                inflater,
                getString(CradleResourceIds.autoZoom),
                ::onZoomChanged,
                CradleSettings.isAutoZoomEnabled,
                captionText = getString(CradleResourceIds.autoZoomDescription)
            ),
            SettingsItem.CheckboxItem(
                inflater,
                getString(CradleResourceIds.trafficInformation),
                ::onTrafficChanged,
                settings.trafficEnabledSettings.value
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.navigationInfo),
                ::onNavigationInfoChanged
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds.speedLimit),
                ::onSpeedLimitChanged
            )
        )

        this.items = items
    }

    /**
     * ActionItem callbacks receive a Boolean, which the four navigation handlers ignore. Each one
     * highlights its row and pushes a newly created child fragment on every tap.
     */
    private fun onOrientationChanged(toggle: Boolean) {
        selectIndex(0)
        pushChildFragment(CradleCameraModeSettingsFragment())
    }

    private fun onStyleChanged(toggle: Boolean) {
        selectIndex(1)
        pushChildFragment(MapSchemeSettingsFragment())
    }

    /**
     * enabled is the checkbox's new state, and it is written back to the same CradleSettings flag
     * that supplied the initial state.
     */
    private fun onZoomChanged(enabled: Boolean) {
        selectIndex(2)
        CradleSettings.isAutoZoomEnabled = enabled
    }

    private fun onTrafficChanged(enabled: Boolean) {
        selectIndex(3)
        settings.setTrafficEnabled(enabled)
    }

    private fun onNavigationInfoChanged(toggle: Boolean) {
        selectIndex(4)
        pushChildFragment(CradleNavigationInfoSettingsFragment())
    }

    private fun onSpeedLimitChanged(toggle: Boolean) {
        selectIndex(5)
        pushChildFragment(ManeuverDisplaySettingsFragment())
    }

}
