/*
 * Shows the ConHub settings list with three action rows: LED charging, the tutorial and the
 * connected cradle. Each row's handler first marks its own position with setSelectedIndex and then
 * acts. The LED row pushes the LED settings screen, the tutorial row starts onboarding, and the
 * cradle row stops ConHub scanning and pops all child screens.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.view.LayoutInflater
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.helpers.CradleOnboardingLauncher
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import java.util.Locale

@ExperimentalUnsignedTypes
class ConHubSettingsFragment : SettingsListFragment(), KoinComponent {
    /**
     * The getter asks Koin for the service on every access. cradleBleModel, by contrast, is
     * injected lazily and kept.
     */
    private val conHubService: ConHubService
        get() = KoinJavaComponent.get(ConHubService::class.java)

    private val cradleBleModel: CradleBleModel by KoinJavaComponent.inject(CradleBleModel::class.java)

    private fun openLedSettings(ignored: Boolean?) {
        // This index and the ones in the other handlers must match the row order built in
        // createItems.
        setSelectedIndex(0)
        pushChildFragment(
            LandscapeConHubCradleLedSettingsFragment()
        )
    }

    private fun showTutorial(ignored: Boolean?) {
        setSelectedIndex(1)
        CradleOnboardingLauncher.openOnboarding()
    }

    private fun onDisconnectClicked(ignored: Boolean?) {
        setSelectedIndex(2)
        // Scanning is stopped before the child screens are popped.
        conHubService.stopScanning()
        popAllChildFragments()
    }

    /**
     * Locale.ROOT keeps the uppercasing the same on every device language, so Turkish rules, for
     * example, never change how an "i" is uppercased.
     */
    override fun getTitle(): String = getString(CradleResourceIds2.conHubSettingsTitle).uppercase(Locale.ROOT)

    override fun createItems(inflater: LayoutInflater) {
        // The device name is read once, when the rows are built. With no connected device or no
        // name, the label gets no name.
        items = (listOf(
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.ledChargingTitle),
                { openLedSettings(it) }
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.showTutorialTitle),
                { showTutorial(it) },
                showDivider = true
            ),
            SettingsItem.ActionItem(
                inflater,
                getString(CradleResourceIds2.connectedCradleTitle, cradleBleModel.findConnectedDevice()?.name ?: ""),
                { onDisconnectClicked(it) },
                showDivider = true
            )
        ))
    }
}
