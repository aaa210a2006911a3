/*
 * Lists the six cradle key actions and maps Android key codes onto them, with one mapping for
 * D-pad codes and one for volume and media track codes. Both throw NotImplementedError for any
 * unmapped code, so callers must filter codes first.
 */
package com.torvatec.connride.feature.cradle.model.input

import android.view.KeyEvent

enum class MmcKey {
    UP,
    DOWN,
    LEFT,
    RIGHT,
    RIGHT_LONG,
    LEFT_LONG;

    companion object {
        // D-pad keys, with space and escape standing for the long presses
        fun fromDpadKeyCode(keyCode: Int): MmcKey = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> UP
            KeyEvent.KEYCODE_DPAD_RIGHT -> RIGHT
            KeyEvent.KEYCODE_DPAD_DOWN -> DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> LEFT
            // Only the D-pad mapping can yield the long-press keys; the media mapping never
            // returns them.
            KeyEvent.KEYCODE_SPACE -> RIGHT_LONG
            KeyEvent.KEYCODE_ESCAPE -> LEFT_LONG
            else -> throw NotImplementedError()
        }

        // Volume and media track keys
        fun fromMediaKeyCode(keyCode: Int): MmcKey = when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> UP
            KeyEvent.KEYCODE_VOLUME_DOWN -> DOWN
            KeyEvent.KEYCODE_MEDIA_NEXT -> RIGHT
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> LEFT
            else -> throw NotImplementedError()
        }
    }
}
