/*
 * Turns control frames, message ID 0x14 on CAN or 0x04 on UART, into Android KeyEvents. Two bits
 * of byte 3 act as held left and right keys: each is pressed, repeated after a delay and released,
 * with per-key state kept in `pendingEvents`. Byte 5 is a rotary position, and each step of change
 * since the previous frame becomes an up or down press-and-release pair. decodeKeyEvents keeps
 * state between calls, so it must run once per frame in arrival order on one instance.
 */
package com.torvatec.connride.lin.serial.frames

import android.view.KeyEvent
import android.view.ViewConfiguration
import com.torvatec.connride.lin.Clock
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.CAN
import com.torvatec.connride.lin.serial.frames.LinFrameReader.FrameMessageIdType.UART
import kotlin.math.abs

class KeyEventFrame(
    private val millisBetweenRepeatedEvents: Int = ViewConfiguration.getLongPressTimeout()
) : FrameDecoder() {

    /**
     * Time of the previous decodeKeyEvents call. A gap over 1000 ms makes the stored rotary
     * position stale.
     */
    private var lastEventTime: Long = 0
    /**
     * Latest down or repeat event per held key code. The entry is removed on release.
     */
    private val pendingEvents = mutableMapOf<Int, KeyEvent>()

    /**
     * Press with nothing pending gives ACTION_DOWN. Release of a pending key gives an ACTION_UP
     * copy with repeat count 0. A held key gives a repeat only once millisBetweenRepeatedEvents
     * has passed since the stored event. With a 500 ms interval, presses at 0, 300, 600 and 1100
     * ms give DOWN, nothing, repeat 1 and repeat 2. The stored eventTime moves forward with each
     * repeat.
     */
    private fun createKeyEvent(event: KeyEvent?, pressed: Boolean, keyCode: Int, now: Long): KeyEvent? = when {
        !pressed && event != null -> KeyEvent.changeAction(
            KeyEvent.changeTimeRepeat(event, now, 0),
            KeyEvent.ACTION_UP
        )
        pressed && event == null -> KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0)
        pressed && now - event!!.eventTime >= millisBetweenRepeatedEvents -> KeyEvent.changeTimeRepeat(
            event,
            now,
            event.repeatCount + 1
        )
        else -> null
    }

    /**
     * Only events made while pressed are stored, and a release always drops the key. The next
     * press therefore starts again with a fresh ACTION_DOWN.
     */
    private fun updateKeyEvent(
        pressed: Boolean,
        now: Long,
        keyCode: Int
    ) = pendingEvents[keyCode]
        .let { event -> if (pressed || event != null) createKeyEvent(event, pressed, keyCode, now) else null }
        ?.also { newEvent -> if (pressed) pendingEvents[keyCode] = newEvent }
        .also {
            if (!pressed) pendingEvents -= keyCode
        }

    override fun messageId(messageIdType: LinFrameReader.FrameMessageIdType) = when (messageIdType) {
        CAN -> 0x14
        UART -> 0x04
    }.toUByte()

    /**
     * 0xFF means no usable previous position, so the first frame, or one after a reset, emits no
     * rotary events.
     */
    private var lastRotaryPosition = 0xFF

    fun decodeKeyEvents(frame: UByteArraySubset): KeyEvents {
        val now = Clock.Default.now()

        val dpadLeft = frame.getByte(3).isBitSet(0)
        val dpadRight = frame.getByte(3).isBitSet(1)

        val events = mutableListOf<KeyEvent>()

        updateKeyEvent(dpadLeft, now, KeyEvent.KEYCODE_DPAD_LEFT)?.let(events::add)
        updateKeyEvent(dpadRight, now, KeyEvent.KEYCODE_DPAD_RIGHT)?.let(events::add)

        val rotaryPosition = frame.getByte(5).toInt()

        // Forgets the old position after more than 1000 ms without frames. This keeps a stale
        // position from producing a burst of clicks.
        if (lastRotaryPosition != 0xFF && now - lastEventTime > 1000) {
            lastRotaryPosition = 0xFF
        }

        if (lastRotaryPosition != 0xFF && rotaryPosition != 0xFF && lastRotaryPosition != rotaryPosition) {
            // Each step of the signed delta adds one down and one up event, both stamped now. For
            // example, a delta of -3 gives three KEYCODE_DPAD_DOWN pairs.
            val delta = wrappedDelta(lastRotaryPosition, rotaryPosition)
            val keyCode = if (delta > 0) KeyEvent.KEYCODE_DPAD_UP else KeyEvent.KEYCODE_DPAD_DOWN
            repeat(abs(delta)) {
                events += KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0)
                events += KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0)
            }
        }

        // Both values are updated on every call, even when the rotary byte is 0xFF. That byte
        // therefore suppresses the delta on the following frame as well.
        lastEventTime = now
        lastRotaryPosition = rotaryPosition

        return KeyEvents(events)
    }

    /**
     * Treats positions as a ring of 255 steps and takes the shorter way round. For example,
     * previous 250 and current 3 give a raw -247, which becomes +8. Previous 3 and current 250
     * give -8, and 10 to 12 stays +2.
     */
    fun wrappedDelta(previous: Int, current: Int): Int { // accounts for wrapping between 0x00 and 0xFF
        var delta = current - previous
        if (abs(delta) >= 0xFF - abs(delta)) {
            delta = if (current > previous) {
                -(0xFF - abs(delta))
            } else {
                0xFF - abs(delta)
            }
        }
        return delta
    }

    data class KeyEvents(val events: List<KeyEvent>)

}
