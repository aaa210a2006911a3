package com.torvatec.connride.feature.cradle.model.ble.manager.settings

import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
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
}
