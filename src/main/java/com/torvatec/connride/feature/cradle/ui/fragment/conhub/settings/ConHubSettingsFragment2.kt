/*
 * Top-level settings menu with three action rows. Two rows open the brightness and render-rate
 * lists as child fragments, and the third asks ConHubService to refresh its devices. Each click
 * handler first sets the selected index to its own row's position, so the highlight follows the
 * activated row. Those positions come from the list order in createItems, so reordering the rows
 * means updating the handlers.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.view.LayoutInflater
import androidx.core.util.Consumer
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import java.util.Locale

@ExperimentalUnsignedTypes
internal class ConHubSettingsFragment2 : SettingsListFragment(), KoinComponent {

    private val conHubService: ConHubService
        get() = KoinJavaComponent.get(ConHubService::class.java)

    /**
     * Takes the name of the first device whose type is "HUD" from the live data's value at
     * construction time, or an empty string if there is no value or no match. It is not updated
     * afterwards.
     */
    private val hudName = (conHubService.getDevicesLiveData().value)
        ?.firstOrNull { it.type == "HUD" }
        ?.name
        .orEmpty()

    override fun getTitle() = getString(CradleResourceIds2.settingsTitle).uppercase(Locale.ROOT)

    override fun createItems(inflater: LayoutInflater) {
        items = listOf(
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.brightnessTitle),
                Consumer { onBrightnessClicked(it) }
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.renderRateTitle),
                Consumer { onRenderRateClicked(it) }
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.deviceConnectionTitle, hudName),
                Consumer { onConnectClicked(it) },
                isEnabled = true
            )
        )
    }

    private fun onBrightnessClicked(checked: Boolean) {
        // Index 0 must match the brightness row's position in createItems.
        setSelectedIndex(0)
        replaceChildFragment(BrightnessSettingsFragment())
    }

    private fun onRenderRateClicked(checked: Boolean) {
        // Index 1 is the render-rate row.
        setSelectedIndex(1)
        replaceChildFragment(RenderRateSettingsFragment())
    }

    private fun onConnectClicked(checked: Boolean) {
        // Index 2 is the connection row; this row stays on the current screen instead of opening a
        // child.
        setSelectedIndex(2)
        conHubService.refreshDevices()
    }
}
