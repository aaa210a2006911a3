/*
 * Turns touches on overlay buttons into synthetic D-pad key events and publishes them, along with
 * the chosen overlay type, through LiveData. Each touch listener sends one key-down on touch-down
 * and, if asked, repeats it with a rising repeat count every long-press timeout while the button
 * is held. On release or cancel it sends a matching key-up with the same downTime.
 */
package com.torvatec.connride.lin.service

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.lin.clock.UptimeClock

class OverlayEventSource {
    private val mutableKeyEvents = MutableLiveData<KeyEvent>()
    private inner class LongPressTouchListener(private val keyCode: Int,
                                       private val repeatOnHold: Boolean,
    ) : View.OnTouchListener {
        private val handler = Handler(Looper.getMainLooper())
        // Non-null while a press is in progress; it blocks new downs and supplies the downTime for
        // the up.
        private var pendingEvent: KeyEvent? = null
        private val repeatRunnable = object : Runnable {
            override fun run() {
                // Once release clears pendingEvent, the runnable stops re-posting itself.
                pendingEvent?.let {
                    pendingEvent = KeyEvent.changeTimeRepeat(
                        it,
                        UptimeClock.now(),
                        it.repeatCount + 1
                    )
                    // postValue delivers on the main thread and keeps only the latest value, so
                    // posts close together can collapse into one event.
                    mutableKeyEvents.postValue(pendingEvent)
                    // Example: with a 500 ms timeout, a 1.2 s hold sends the down at 0 and repeats
                    // 1 and 2 at 500 and 1000 ms.
                    handler.postDelayed(this, ViewConfiguration.getLongPressTimeout().toLong())
                }
            }
        }
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN && pendingEvent == null) {
                val now = UptimeClock.now()
                // Synthetic key events carry device id 0xCAFE
                pendingEvent = KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode,
                    0, 0, 0xCAFE,
                    0, 0, InputDevice.SOURCE_DPAD
                )
                mutableKeyEvents.postValue(pendingEvent)
                if (repeatOnHold) {
                    handler.postDelayed(repeatRunnable, ViewConfiguration.getLongPressTimeout().toLong())
                }
            } else if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && pendingEvent != null) {
                val now = UptimeClock.now()
                val upEvent = KeyEvent(pendingEvent?.downTime ?: now, now, KeyEvent.ACTION_UP, keyCode,
                    0, 0, 0xCAFE,
                    0, 0, InputDevice.SOURCE_DPAD
                )
                pendingEvent = null
                mutableKeyEvents.postValue(upEvent)
                handler.removeCallbacks(repeatRunnable)
            }
            // Always consumes the touch so the view keeps getting the later move and up events.
            return true
        }

    }
    val keyEvents: LiveData<KeyEvent> = mutableKeyEvents
    fun createTouchListener(keyCode: Int, repeatOnHold: Boolean): View.OnTouchListener {
        return LongPressTouchListener(keyCode, repeatOnHold)
    }

    val overlayTypes = MutableLiveData<LinService.MmcOverlayType>()

    fun setOverlayType(newOverlayType: LinService.MmcOverlayType) {
        overlayTypes.postValue(newOverlayType)
    }
}
