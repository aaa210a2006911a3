package com.torvatec.connride.feature.cradle.model.ble.manager.settings

import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.lintoble.LinToBleCommand
import com.torvatec.connride.feature.conhub.fragment.settings.lintoble.LinToBleSettings
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CradleSettingsController(private val model: CradleBleModel) {
    fun getFirmwareVersion(): String? {
        return model.deviceInfo?.swVersion
    }

    fun getHardwareVersion(): String? {
        return model.deviceInfo?.hwVersion
    }

    fun applySettings(s: CradleDeviceSettings) {
        model.applySettings(s)
    }

    fun setChargingEnabled(enabled: Boolean) {
        applySettings(
            CradleDeviceSettings(
                chargingLedState = if (enabled) 0xFF.toByte() else 0.toByte()
            )
        )
    }

    fun setWirelessCharging(enabled: Boolean) {
        applySettings(
            CradleDeviceSettings(
                wirelessChargingType = if (enabled) {
                    CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER
                } else {
                    CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_OFF
                },
            )
        )
    }

    /** The connected LIN2BLE gateway's switches, written to the cradle's command characteristic. */
    fun saveSettings(settings: LinToBleSettings) {
        CradleBleProvider.instance.manager.writeCommand(settings.toPacket())
    }

    /** A one-shot gateway command, by its number in the packet's first byte. */
    fun sendCommand(command: LinToBleCommand) {
        CradleBleProvider.instance.manager.writeCommand(command.toPacket())
    }

    /** Stops the gateway: the packet's first byte 0, nothing else set. */
    fun stop() {
        CradleBleProvider.instance.manager.writeCommand(LinToBleSettings().toPacket(0))
    }
}
