/*
 * Persists the communication headset's settings as typed properties over the shared bike state
 * store. Each property reads and writes one fixed key straight through the store, so nothing is
 * cached here and every read returns the latest stored value. Getters supply a default whenever a
 * key has never been written. The settings cover accessory guideline completion, the bonded device
 * address, Bluetooth intercom, OTA update progress, audio prompts, call privacy, queueing and a
 * temporary device name.
 */
package com.torvatec.connride.feature.comheadset.model.settings

import com.torvatec.connride.persistence.AppPreferences

object ComHeadsetSettings {

    /**
     * The holder is fetched again on every access rather than kept, so each read or write uses
     * whatever instance the holder returns at that moment.
     */
    private val prefs: AppPreferences
        get() = AppPreferences.getInstance()

    /**
     * These strings are the stored keys, so renaming one makes values saved under the old key
     * unreadable.
     */
    private const val COM_HEADSET_SETTINGS_ACCESSORY_GUIDELINE_COMPLETED: String = "COM_HEADSET_SETTINGS_ACCESSORY_GUIDELINE_COMPLETED"
    private const val COM_HEADSET_SETTINGS_BONDED_DEVICE_ADDRESS: String = "COM_HEADSET_SETTINGS_BONDED_DEVICE_ADDRESS"
    private const val COM_HEADSET_SETTINGS_ENABLE_BLUETOOTH_INTERCOM: String = "COM_HEADSET_SETTINGS_ENABLE_BLUETOOTH_INTERCOM"
    private const val COM_HEADSET_SETTINGS_PREVIOUS_OTA_TRIGGERED_ADDRESS: String = "COM_HEADSET_SETTINGS_PREVIOUS_OTA_TRIGGERED_ADDRESS"
    private const val COMHEADSET_OTA_FIRMWARE_STEP: String = "COMHEADSET_OTA_FIRMWARE_STEP"
    private const val COMHEADSET_OTA_BLOCK_SIZE: String = "COMHEADSET_OTA_BLOCK_SIZE"
    private const val COMHEADSET_OTA_LANGUAGE_ID: String = "COMHEADSET_OTA_LANGUAGE_ID"
    private const val COM_HEADSET_NAVIGATION_AUDIO_PROMPTS_STATUS: String = "COM_HEADSET_NAVIGATION_AUDIO_PROMPTS_STATUS"
    private const val COM_HEADSET_CALLS_PRIVACY_ENABLE_DISABLE: String = "COM_HEADSET_CALLS_PRIVACY_ENABLE_DISABLE"
    private const val COM_HEADSET_IS_QUEUE_ENABLED: String = "COM_HEADSET_IS_QUEUE_ENABLED"
    private const val COM_HEADSET_TEMP_DEVICE_NAME: String = "COM_HEADSET_TEMP_DEVICE_NAME"

    var isAccessoryGuidelineCompleted: Boolean
        get() = prefs.getBoolean(COM_HEADSET_SETTINGS_ACCESSORY_GUIDELINE_COMPLETED, false)
        set(value) = prefs.putBoolean(COM_HEADSET_SETTINGS_ACCESSORY_GUIDELINE_COMPLETED, value)

    /**
     * Reads null until an address has been stored, and storing null passes null to the store.
     */
    var deviceAddress: String?
        get() = prefs.getString(COM_HEADSET_SETTINGS_BONDED_DEVICE_ADDRESS, null)
        set(value) = prefs.putString(COM_HEADSET_SETTINGS_BONDED_DEVICE_ADDRESS, value)

    var enableBluetoothIntercom: Boolean
        get() = prefs.getBoolean(COM_HEADSET_SETTINGS_ENABLE_BLUETOOTH_INTERCOM, false)
        set(value) = prefs.putBoolean(COM_HEADSET_SETTINGS_ENABLE_BLUETOOTH_INTERCOM, value)

    /**
     * Unlike the bonded address, this reads a non-null string even when nothing has been saved.
     */
    var lastOtaTriggeredAddress: String
        get() = prefs.getString(COM_HEADSET_SETTINGS_PREVIOUS_OTA_TRIGGERED_ADDRESS, "")
        set(value) = prefs.putString(COM_HEADSET_SETTINGS_PREVIOUS_OTA_TRIGGERED_ADDRESS, value)

    /**
     * Reads -1 until a step has been saved.
     */
    var comheadsetOtaFirmwareStep: Int
        get() = prefs.getInt(COMHEADSET_OTA_FIRMWARE_STEP, -1)
        set(value) = prefs.putInt(COMHEADSET_OTA_FIRMWARE_STEP, value)

    /**
     * Reads 3 until a block size has been saved.
     */
    var comheadsetOtaBlockSize: Int
        get() = prefs.getInt(COMHEADSET_OTA_BLOCK_SIZE, 3)
        set(value) = prefs.putInt(COMHEADSET_OTA_BLOCK_SIZE, value)

    var comheadsetOtaLanguageID: Int
        get() = prefs.getInt(COMHEADSET_OTA_LANGUAGE_ID, 0)
        set(value) = prefs.putInt(COMHEADSET_OTA_LANGUAGE_ID, value)

    /**
     * Both this and call privacy read true when unset, while the other flags read false.
     */
    var comNavigationAudioPromptsStatus: Boolean
        get() = prefs.getBoolean(COM_HEADSET_NAVIGATION_AUDIO_PROMPTS_STATUS, true)
        set(value) = prefs.putBoolean(COM_HEADSET_NAVIGATION_AUDIO_PROMPTS_STATUS, value)

    var comEnableDisabledCallsPrivacy: Boolean
        get() = prefs.getBoolean(COM_HEADSET_CALLS_PRIVACY_ENABLE_DISABLE, true)
        set(value) = prefs.putBoolean(COM_HEADSET_CALLS_PRIVACY_ENABLE_DISABLE, value)

    var isQueueEnabled: Boolean
        get() = prefs.getBoolean(COM_HEADSET_IS_QUEUE_ENABLED, false)
        set(value) = prefs.putBoolean(COM_HEADSET_IS_QUEUE_ENABLED, value)

    /**
     * The default is a single space, not an empty string, so a blank check rather than an
     * emptiness check is needed to detect an unset name.
     */
    var devComHeadsetDeviceName: String
        get() = prefs.getString(COM_HEADSET_TEMP_DEVICE_NAME, " ")
        set(value) = prefs.putString(COM_HEADSET_TEMP_DEVICE_NAME, value)
}
