/*
 * Lists one choice row for each LEDState and keeps the chosen row in selectedIndex. After the rows
 * are built, the cradle's stored setting is read on an IO coroutine, its chargingLedState byte is
 * mapped to a row index on Main, and every choice row is then told that index. Tapping a different
 * row converts its state to CradleDeviceSettings, applies it at once through the settings
 * controller, and saves it on IO under the connected device's address.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.manager.settings.CradleSettingsController
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

class LandscapeConHubCradleLedSettingsFragment : SettingsListFragment() {
    private val cradleBleModel: CradleBleModel by KoinJavaComponent.inject(CradleBleModel::class.java)
    private val cradleBleSettings: CradleSettingsController by KoinJavaComponent.inject(CradleSettingsController::class.java)

    /**
     * Row index equals enum ordinal, because the rows come from this array in order. loadSettings
     * and select both depend on that.
     */
    private val ledStates: Array<LEDState> = LEDState.values()
    /**
     * Row 0 (ON) is selected until a stored setting is loaded.
     */
    private var selectedIndex: Int = 0

    /**
     * timer stays -1 unless set. Only OFF_AFTER_10_SECONDS has a positive timer, and it fills the
     * title's format argument.
     */
    enum class LEDState(@StringRes val title: Int, val timer: Int = -1) {
        ON(CradleResourceIds2.ledOnTitle),
        OFF(CradleResourceIds2.ledOffTitle),
        OFF_AFTER_10_SECONDS(CradleResourceIds2.ledOffAfterSecondsTitle, timer = 10);

        fun toCradleDeviceSetting(): CradleDeviceSettings = when (this) {
            // chargingLedState is -1 for ON, 0 for OFF and 10 for the ten-second timer.
            ON -> CradleDeviceSettings(chargingLedState = (-1).toByte())
            OFF -> CradleDeviceSettings(chargingLedState = 0.toByte())
            OFF_AFTER_10_SECONDS -> CradleDeviceSettings(chargingLedState = 10)
        }
    }

    override fun getTitle(): String = getString(CradleResourceIds2.ledChargingTitle)

    override fun createItems(inflater: LayoutInflater) {
        // Each row is given its own index, and its callback receives that index back.
        items = (ledStates.mapIndexed { index: Int, ledState: LEDState ->
            SettingsItem.ChoiceItem(
                inflater,
                if (ledState.timer > 0) getString(ledState.title, ledState.timer) else getString(ledState.title),
                { itemIndex -> select(itemIndex) },
                index,
                index == selectedIndex
            )
        })

        // Loading runs after items is assigned, because the completion handler walks those items.
        loadSettings()
    }

    private fun loadSettings() {
        // Nothing loads without a connected device and an address, and the default selection
        // stays.
        cradleBleModel.findConnectedDevice()?.let { connectedDevice ->
            connectedDevice.address?.let { address ->
                GlobalScope.launch(Dispatchers.IO) {
                    // If no settings are stored for the address, the selection is left unchanged.
                    ConHubFacade.instance.findCradleSettings(address)?.let { definitionSettings: CradleDeviceSettings ->
                        GlobalScope.launch(Dispatchers.Main) {
                            // Any byte other than -1 or 0 counts as the timer state. For example,
                            // 10 maps to ordinal 2.
                            selectedIndex = when (definitionSettings.chargingLedState) {
                                (-1).toByte() -> LEDState.ON.ordinal
                                0.toByte() -> LEDState.OFF.ordinal
                                else -> LEDState.OFF_AFTER_10_SECONDS.ordinal
                            }
                        }.invokeOnCompletion {
                            // Refresh the choice items with the stored selection
                            super.items.forEach {
                                // Every choice row receives the same loaded index.
                                if (it is SettingsItem.ChoiceItem) {
                                    it.select(selectedIndex)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun select(index: Int) {
        setSelectedIndex(index)
        // setSelectedIndex runs even when the row is already selected. Nothing else happens if
        // either the tapped row or the current row is not a ChoiceItem.
        if (index == selectedIndex) return

        (items[index] as? SettingsItem.ChoiceItem)?.let { newChoice ->
            (items[selectedIndex] as? SettingsItem.ChoiceItem)?.let { oldChoice ->
                newChoice.select(index)
                // Both rows receive the new index.
                oldChoice.select(index)
                selectedIndex = index

                // For example, tapping row 2 gives OFF_AFTER_10_SECONDS, which sends
                // chargingLedState 10.
                val newSettings = ledStates[selectedIndex].toCradleDeviceSetting()
                // The setting is applied right away. It is saved afterwards, and only when the
                // device's address is known.
                cradleBleSettings.applySettings(newSettings)
                cradleBleModel.findConnectedDevice()?.address?.also { macAddress: String ->
                    GlobalScope.launch(Dispatchers.IO) {
                        ConHubFacade.instance.saveCradleSettings(macAddress, newSettings)
                    }
                }
            }
        }
    }
}
