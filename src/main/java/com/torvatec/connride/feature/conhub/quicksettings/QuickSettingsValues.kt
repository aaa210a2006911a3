/*
 * Translates between ConHub device records and the quick-settings choices offered for each device
 * type, and renders each choice as display text. The companion's get functions read the current
 * state from the device record, the HUD session controller, the HUD repository or the global
 * camera recording settings. The with functions return a modified copy of the device and change
 * nothing themselves, so only the copy the caller keeps carries the new setting.
 * getDeviceDescription picks the getter matching the device type and returns the text from that
 * enum's toDescription.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import android.content.res.Resources
import calls.HudRepository
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.camera.CameraRecordingMode
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.HudBrightnessQuickSettingsValues.HUD_BRIGHTNESS_QUICKSETTING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.HudBrightnessQuickSettingsValues.HUD_BRIGHTNESS_QUICKSETTING_ON
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_PRESET1
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_PRESET2
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.JacketDisplayQuickSettingsValues.JACKET_QUICKSETTING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues.JacketDisplayQuickSettingsValues.JACKET_QUICKSETTING_ON
import com.torvatec.connride.feature.conhub.quicksettings.landscape.LandscapeConHubCameraQuickSettingsFragment.CameraQuickSettingsValues
import com.torvatec.connride.feature.conhub.quicksettings.landscape.LandscapeConHubCameraQuickSettingsFragment.CameraQuickSettingsValues.CAMERA_RECORDING_MODE_PHOTO
import com.torvatec.connride.feature.conhub.quicksettings.landscape.LandscapeConHubCameraQuickSettingsFragment.CameraQuickSettingsValues.CAMERA_RECORDING_MODE_VIDEO
import devices.ConHubDevice
import com.torvatec.connride.feature.hud.HudSessionController
import recording.CameraRecordingSettings
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.foundation.resources.ResourceStrings

internal class QuickSettingsValues {

    companion object : org.koin.standalone.KoinComponent {
        // Resolved lazily from the dependency container on first use
        private val hudSettingsLazy =
            lazy {
                getKoin().get<HudSessionController>()
            }
        /**
         * The feature check runs before hudSettings is touched, so while the HUD feature is
         * disabled the controller is never resolved and callers get null.
         */
        private val hudSettingsIfEnabled get() = if (FeatureAvailability.isEnabled(FeatureId.HUD)) hudSettings else null
        private val hudSettings get() = hudSettingsLazy.value

        fun getHudDisplayQuickSettings(device: ConHubDevice): HudDisplayQuickSettingsValues {
            // A null controller or a null display flag counts as disabled, so the result is OFF
            // whatever the device's position.
            val isHudEnabled = hudSettingsIfEnabled?.hudDisplayEnabled?.value ?: false
            return if (!isHudEnabled) {
                HUD_QUICKSETTING_OFF
            } else if (device.hudPosition == 0) {
                HUD_QUICKSETTING_PRESET1
            } else {
                HUD_QUICKSETTING_PRESET2
            }
        }

        fun withHudDisplay(device: ConHubDevice, value: HudDisplayQuickSettingsValues) =
            when (value) {
                // OFF returns the device unchanged, because the OFF state is read from the session
                // controller's display flag and not from any field of the device.
                HUD_QUICKSETTING_OFF -> device
                HUD_QUICKSETTING_PRESET1 -> device.copy(hudPosition = 0)
                HUD_QUICKSETTING_PRESET2 -> device.copy(hudPosition = 1)
            }

        fun getJacketDisplayQuickSettings(device: ConHubDevice): JacketDisplayQuickSettingsValues {
            return if (device.jacketDisplayEnabled) JACKET_QUICKSETTING_ON else JACKET_QUICKSETTING_OFF
        }

        fun getHudBrightnessQuickSettings(
            conHubFeatureCalls: HudRepository,
            device: ConHubDevice,
        ): HudBrightnessQuickSettingsValues {
            // Reads the live status from the repository; a missing status or missing illumination
            // info gives OFF.
            return if (conHubFeatureCalls.getDeviceStatus(device.deviceId)?.illumination?.let {
                    it.isActive
                }
                    ?: false) {
                HUD_BRIGHTNESS_QUICKSETTING_ON
            } else {
                HUD_BRIGHTNESS_QUICKSETTING_OFF
            }
        }

        // The HUD position decides which illumination flag the setting maps to
        fun withHudBrightness(device: ConHubDevice, value: HudBrightnessQuickSettingsValues) =
            when (device.hudPosition) {
                // Example: at position 0, ON sets enableHudIllumination to true; at position 1,
                // OFF sets reducedHudIllumination to false. The flag not chosen keeps its value.
                0 -> device.copy(enableHudIllumination = value == HUD_BRIGHTNESS_QUICKSETTING_ON)
                else -> device.copy(reducedHudIllumination = value == HUD_BRIGHTNESS_QUICKSETTING_ON)
            }

        fun getCradleQuickSettings(device: ConHubDevice): CradleQuickSettingsValues {
            // The stored state must be the exact name of a WirelessChargingType constant, or
            // valueOf throws. Every charging type other than WIRELESS_CHARGING_OFF reads as ON.
            return if (CradleDeviceSettings.WirelessChargingType.valueOf(device.cradleWirelessChargingState) ==
                CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_OFF
            ) {
                CradleQuickSettingsValues.CRADLE_CHARGING_OFF
            } else {
                CradleQuickSettingsValues.CRADLE_CHARGING_ON
            }
        }

        fun withCradleCharging(device: ConHubDevice, value: CradleQuickSettingsValues) =
            device.copy(
                cradleWirelessChargingState =
                    when (value) {
                        CradleQuickSettingsValues.CRADLE_CHARGING_OFF ->
                            CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_OFF.name

                        // Writing ON always stores MAX_POWER. A device that held some other
                        // non-off charging type reads as ON, and saving ON back replaces that type
                        // with MAX_POWER.
                        CradleQuickSettingsValues.CRADLE_CHARGING_ON ->
                            CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER.name
                    },
            )

        /**
         * Camera mode is kept in the process-wide CameraRecordingSettings and not per device. This
         * getter and setCameraRecordingMode therefore take no ConHubDevice and affect every
         * camera.
         */
        fun getCameraQuickSettings() =
            when (CameraRecordingSettings.recordingMode) {
                CameraRecordingMode.VIDEO -> CAMERA_RECORDING_MODE_VIDEO
                CameraRecordingMode.PHOTO -> CAMERA_RECORDING_MODE_PHOTO
            }

        fun setCameraRecordingMode(value: CameraQuickSettingsValues) {
            CameraRecordingSettings.recordingMode = value.toRecordingMode()
        }

        /**
         * Device types without a quick setting get an empty string, so callers can show a blank
         * description.
         */
        fun getDeviceDescription(device: ConHubDevice): String =
            when (device.deviceType) {
                ConHubDeviceType.HUD -> getHudDisplayQuickSettings(device).toDescription()
                ConHubDeviceType.JACKET -> getJacketDisplayQuickSettings(device).toDescription()
                ConHubDeviceType.CRADLE -> getCradleQuickSettings(device).toDescription()
                ConHubDeviceType.CAMERA -> getCameraQuickSettings().toDescription()
                else -> ""
            }
    }

    enum class HudDisplayQuickSettingsValues {
        /** Setting the HUD to the first option */
        HUD_QUICKSETTING_PRESET1,

        /** Setting the HUD to the second option */
        HUD_QUICKSETTING_PRESET2,

        /** Switching off the HUD */
        HUD_QUICKSETTING_OFF, ;

        /**
         * Read from the application on every access, not stored in the enum constant.
         */
        private val resources: Resources
            get() = WelviTixApplication.instance.resources

        fun toDescription(): String =
            when (this) {
                // The template is uppercased before the preset number is inserted. The number is
                // passed as the string "1" or "2".
                HUD_QUICKSETTING_PRESET1 ->
                    resources.getString(ConHubStrings.presetFormat).uppercase()
                        .format("1")

                HUD_QUICKSETTING_PRESET2 ->
                    resources.getString(ConHubStrings.presetFormat).uppercase()
                        .format("2")

                HUD_QUICKSETTING_OFF -> resources.getString(ConHubStrings.stateOff)
            }
    }

    /**
     * textResId is the string resource that toDescription resolves for each state.
     */
    enum class JacketDisplayQuickSettingsValues(val textResId: Int) {
        JACKET_QUICKSETTING_ON(ConHubStrings.stateOn),
        JACKET_QUICKSETTING_OFF(ConHubStrings.stateOff), ;

        private val resources: Resources
            get() = WelviTixApplication.instance.resources

        fun toDescription(): String = resources.getString(textResId)
    }

    enum class HudBrightnessQuickSettingsValues(val textResId: Int) {
        HUD_BRIGHTNESS_QUICKSETTING_ON(ConHubStrings.stateOn),
        HUD_BRIGHTNESS_QUICKSETTING_OFF(ConHubStrings.stateOff), ;

        private val resources: Resources
            get() = WelviTixApplication.instance.resources

        fun toDescription(): String = resources.getString(textResId)
    }

    enum class CradleQuickSettingsValues {
        CRADLE_CHARGING_ON,
        CRADLE_CHARGING_OFF, ;

        /**
         * Unlike the other enums, this text is resolved through ResourceStrings and not through
         * the application's Resources.
         */
        fun toDescription(): String =
            ResourceStrings.getString(
                when (this) {
                    CRADLE_CHARGING_ON -> ConHubStrings.cradleChargingOn
                    CRADLE_CHARGING_OFF -> ConHubStrings.cradleChargingOff
                },
            )
    }
}
