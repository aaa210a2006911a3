/*
 * Decides whether a key event counts as cradle input. Directional, space and escape keys always
 * do. Volume and media-track keys count only when they come from an external input device and the
 * media-key control setting is on. Whether a device is external is read by reflection and cached
 * per device id.
 */
package com.torvatec.connride.feature.cradle.model.helpers

import android.view.InputDevice
import android.view.KeyEvent

import com.torvatec.connride.feature.cradle.model.settings.CradleSettings

import java.util.HashMap

object CradleKeyFilter {
    private val cradleKeyCodes = listOf(
        KeyEvent.KEYCODE_DPAD_UP,
        KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_SPACE,
        KeyEvent.KEYCODE_ESCAPE
    )

    private val navigationKeyCodes = listOf(
        KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_MEDIA_PREVIOUS,
        KeyEvent.KEYCODE_MEDIA_NEXT
    )

    /**
     * Keyed by InputDevice id and never cleared, so each answer, including the fallback true after
     * a reflection failure, holds for the life of the object.
     */
    private val externalDeviceCache = HashMap<Int, Boolean>()

    private fun isExternalDevice(keyEvent: KeyEvent?): Boolean {
        val inputDevice = keyEvent?.device

        // The safe call above already yields null for a null event, so this check also covers
        // events with no device.
        if (inputDevice == null || keyEvent == null) {
            // when no device can be retrieved: assume it is an external device
            return true
        }

        // mIsExternal is a private field of InputDevice, so it is read via reflection
        if (!externalDeviceCache.containsKey(inputDevice.id)) {
            try {
                // Throws if the field is absent or reflective access is refused; both cases land
                // in the catch and default to external.
                val inputDeviceField = InputDevice::class.java.getDeclaredField("mIsExternal")
                inputDeviceField.isAccessible = true
                externalDeviceCache[inputDevice.id] = inputDeviceField.getBoolean(inputDevice)
            } catch (e: Exception) {
                // assuming that it is an external device
                externalDeviceCache[inputDevice.id] = true
            }
        }
        // The elvis fallback cannot trigger here, because the block above always fills the entry.
        return externalDeviceCache[inputDevice.id] ?: true
    }

    fun isCradleKey(keyEvent: KeyEvent): Boolean {
        return cradleKeyCodes.contains(keyEvent.keyCode) || isNavigationKey(keyEvent)
    }

    fun isNavigationKey(keyEvent: KeyEvent): Boolean {
        // The key-code check runs first, so reflection only happens for the four navigation keys.
        // Example: VOLUME_UP from a device whose mIsExternal is false fails here, so isCradleKey
        // returns false.
        return navigationKeyCodes.contains(keyEvent.keyCode) &&
                isExternalDevice(keyEvent) &&
                CradleSettings.isAllowControlWithMediaKeys
    }
}
