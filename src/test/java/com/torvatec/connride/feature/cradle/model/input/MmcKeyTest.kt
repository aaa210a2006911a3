/*
 * Checks that the two key-code mappings turn D-pad, keyboard and media keys into MmcKey values.
 * Space and escape stand in for the long presses. A key that the media mapping does not know must
 * throw rather than yield a value.
 */
package com.torvatec.connride.feature.cradle.model.input

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class MmcKeyTest {

    @Test
    fun mapsWheelAndButtonKeysOfBothKeyboards() {
        assertEquals(MmcKey.UP, MmcKey.fromDpadKeyCode(KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(MmcKey.LEFT, MmcKey.fromDpadKeyCode(KeyEvent.KEYCODE_DPAD_LEFT))
        // space and escape stand for the long presses
        assertEquals(MmcKey.RIGHT_LONG, MmcKey.fromDpadKeyCode(KeyEvent.KEYCODE_SPACE))
        assertEquals(MmcKey.LEFT_LONG, MmcKey.fromDpadKeyCode(KeyEvent.KEYCODE_ESCAPE))
        assertEquals(MmcKey.DOWN, MmcKey.fromMediaKeyCode(KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(MmcKey.RIGHT, MmcKey.fromMediaKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT))
    }

    /**
     * A D-pad code passed to the media mapping must throw NotImplementedError instead of returning
     * any key.
     */
    @Test(expected = NotImplementedError::class)
    fun mediaMappingRejectsDpadKeys() {
        MmcKey.fromMediaKeyCode(KeyEvent.KEYCODE_DPAD_UP)
    }
}
