package com.torvatec.connride.feature.conhub.persistence.entity

import com.torvatec.connride.feature.conhub.adapter.ConHubDeviceItem as ConHubDeviceListItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudScreenRenderRate
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudScreenSize
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketDeviceSettings
import com.torvatec.connride.feature.conhub.icons.ConHubIcons
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsFragmentHelper
import com.skydoves.colorpickerview.ColorEnvelope
import kotlin.ExperimentalUnsignedTypes

/**
 * Equality and copy cover only the constructor fields. Status, id and flag are kept outside in
 * process-wide maps keyed by macAddress, so every instance with the same MAC sees the same values,
 * and they are not stored with the entity. hudScreenSize and hudScreenRenderRate hold enum
 * ordinals, so reordering those enums remaps stored values, and an out-of-range ordinal throws.
 */
@ExperimentalUnsignedTypes
data class ConHubDeviceEntity(
    /**
     * The MAC address of the device.
     */
    val macAddress: String = "",

    /**
     * The name of the device.
     */
    @get:JvmName("getDeviceName")
    val name: String = "",

    /**
     * The type of the device. This is an instance of the [ConHubDeviceType]
     * class serialized using a name of the type instance.
     */
    @get:JvmName("getDeviceType")
    val deviceTypeName: String? = null,

    /**
     * The time the device has been connected for the first time.
     */
    val firstConnectedTime: Long? = null,

    /**
     * The time the device has been connected for the last time.
     */
    val lastConnectedTime: Long? = null,

    /**
     * A brightness for the device.
     */
    val hudBrightness: Float = 0.5f,

    /**
     * Describes if the device should automatically adjust its brightness.
     */
    val hudAutoBrightnessEnabled: Boolean = true,

    /**
     * A relative horizontal offset describing the overall position on the screen.
     */
    val hudScreenOffsetX: Float = 0.5f,

    /**
     * A relative vertical offset describing the overall position on the screen.
     */
    val hudScreenOffsetY: Float = 0.5f,

    /**
     * The overall size of the display.
     */
    val hudScreenSize: Int = HudScreenSize.LARGE.ordinal,

    val hudScreenRenderRate: Int = HudScreenRenderRate.NORMAL.ordinal,

    /**
     * Flags if the navigation information should be visible.
     */
    val hudVisibilityNavigation: Boolean = true,

    /**
     * Flags if the navigation information should be visible in form of the full map.
     */
    val hudVisibilityNavigationFull: Boolean = true,

    /**
     * Flags if the speed limit should be visible.
     */
    val hudVisibilitySpeedLimit: Boolean = true,

    /**
     * Flags if the current speed should be visible.
     */
    val hudVisibilityCurrentSpeed: Boolean = true,

    /**
     * Flags if the current gear should be visible.
     */
    val hudVisibilityCurrentGear: Boolean = true,

    /**
     * Flags if the HUD device is activated.
     */
    val hudIsOn: Boolean = true,

    /**
     * The charging LED state used by the cradle.
     */
    @get:JvmName("getCradleChargingLedState")
    val chargingLedState: Byte = 0xFF.toByte(),

    /**
     * Controls if the HID is available.
     */
    @get:JvmName("getCradleIsHidAvailable")
    val isHidAvailable: Boolean = false,

    @get:JvmName("getCradleMmcFromHid")
    val mmcFromHid: Boolean = false,

    /**
     * The wireless charging type.
     */
    @get:JvmName("getCradleWirelessChargingType")
    val wirelessChargingType: String = CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER.name,

    @get:JvmName("getCradleSoftwareVersion")
    val latestCradleVersion: String = "0.0.0",

    /**
     * The jacket illumination can be activated or deactivated.
     */
    @get:JvmName("getJacketIsIlluminationActive")
    val jacketIlluminationActive: Boolean = true,
    val jacketActiveColorIndex: Int = 3,
    @get:JvmName("getJacketCustomColors")
    val jacketColors: List<Int> = ConHubJacketSettingsViewModel.defaultColors()
) {

    companion object {
        /**
         * Colour channels are capped at 254, so a full 255 is sent as 254.
         */
        private val colorChannelRange = 0..254
        private val statusByMac = mutableMapOf<String, ConHubDeviceStatus>()
        private val idByMac = mutableMapOf<String, Int>()
        private val flagByMac = mutableMapOf<String, Boolean>()
    }

    /**
     * A device with no recorded status reports PAIRED.
     */
    var status: ConHubDeviceStatus
        get() = statusByMac[macAddress] ?: ConHubDeviceStatus.PAIRED
        set(status) {
            statusByMac[macAddress] = status
        }

    /**
     * Returns the removed status, or null if none was set.
     */
    fun removeStatus() = statusByMac.remove(macAddress)

    /**
     * Throws when deviceType is null, which is the default, or is not a ConHubDeviceType name.
     * toListItem and toUiModel depend on it.
     */
    val deviceTypeValue: ConHubDeviceType
        get() {
            return ConHubDeviceType.valueOf(deviceTypeName!!)
        }

    /** The type, or null when none is stored. */
    @get:JvmName("getDeviceTypeOrNull")
    val deviceType: ConHubDeviceType? get() = deviceTypeName?.let { ConHubDeviceType.valueOf(it) }

    /**
     * Null when no id is recorded for this MAC.
     */
    val id: Int? get() = idByMac[macAddress]

    /**
     * A device with no recorded flag reads as unflagged.
     */
    val isFlagged: Boolean get() = flagByMac[macAddress] ?: false

    fun setFlag(flag: Boolean){
        flagByMac[macAddress] = flag
    }

    /**
     * Creates a [CradleDeviceSettings] instance configured with [this]'s settings.
     */
    fun toCradleSettings(): CradleDeviceSettings =
        CradleDeviceSettings(
            deletePairedDevices = false,
            chargingLedState = chargingLedState,
            wirelessChargingType = CradleDeviceSettings.WirelessChargingType.valueOf(
                wirelessChargingType
            ),
            isHidAvailable = isHidAvailable,
            mmcFromHid = mmcFromHid
        )

    /**
     * Creates a [ConHubDeviceListItem] instance for use in the list view.
     */
    fun toListItem(): ConHubDeviceListItem = ConHubDeviceListItem(
        status,
        deviceTypeValue.drawableResId,
        name,
        id
    )

    /**
     * Creates a [HudDeviceSettings] instance configured with [this]'s settings.
     */
    fun toHudSettings(): HudDeviceSettings =
        HudDeviceSettings(
            brightness = hudBrightness,
            autoBrightness = hudAutoBrightnessEnabled,
            offsetX = hudScreenOffsetX,
            offsetY = hudScreenOffsetY,
            screenSize = HudScreenSize.values()[hudScreenSize],
            isOn = hudIsOn
        )

    /**
     * Creates a [HudVisibilitySettings] instance configured with [this]'s settings.
     */
    fun toHudVisibility(): HudVisibilitySettings =
        HudVisibilitySettings(
            speedLimitVisible = hudVisibilitySpeedLimit,
            currentSpeedVisible = hudVisibilityCurrentSpeed,
            currentGearVisible = hudVisibilityCurrentGear,
            navigationVisible = hudVisibilityNavigation,
            navigationFullVisible = hudVisibilityNavigationFull,
            screenRenderRate = HudScreenRenderRate.values()[hudScreenRenderRate]
        )

    /**
     * Creates a [JacketDeviceSettings] instance configured with [this]'s settings.
     */
    fun toJacketSettings(): JacketDeviceSettings {
        // An index outside jacketColors falls back to entry 3 of the default palette. For example,
        // index 5 with three stored colours uses defaultColors()[3].
        val activeColor = jacketColors.getOrNull(jacketActiveColorIndex) ?:
            ConHubJacketSettingsViewModel.defaultColors()[3]
        @Suppress("MagicNumber")
        val argb = ColorEnvelope(activeColor).argb
        // argb holds alpha, red, green and blue, in that order. For 0xFFFF8000 it is [255, 255,
        // 128, 0], giving red 254, green 128 and blue 0.
        return JacketDeviceSettings(
            isIlluminationActive = jacketIlluminationActive,
            illuminationLevelRed = argb[1].coerceIn(colorChannelRange).toUByte(),
            illuminationLevelGreen = argb[2].coerceIn(colorChannelRange).toUByte(),
            illuminationLevelBlue = argb[3].coerceIn(colorChannelRange).toUByte()
        )
    }

    /**
     * Creates a [ConHubDeviceItem] instance configured with [this]'s settings.
     */
    fun toUiModel(): ConHubDeviceItem = ConHubDeviceItem(
        macAddress = macAddress,
        type = deviceTypeName!!,
        status = status,
        typeIconDrawable = ConHubIcons.getDrawable(deviceTypeValue.drawableResId),
        name = name,
        batteryPercentage = id,
        version = latestCradleVersion,
        currentQuickSettingDescription = QuickSettingsFragmentHelper.getDescription(this)
    )
}
