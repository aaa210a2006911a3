/*
 * Lays a full-screen black view over other apps and toggles it on a long press of the left D-pad
 * key. handleKeyEvent only tracks the press, and the view is added or removed only through
 * setBlackScreen, which posts updateBlackScreen to the main looper. pendingKeyEvent links the
 * first repeated key-down to its key-up, so the whole press is consumed once the toggle fires.
 */
package com.torvatec.connride.lin.service

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

class BlackScreenOverlay(private val context: Context) {
    private val windowManager: WindowManager = context.getSystemService(WindowManager::class.java)!!
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Window type depends on API level; both variants keep the view unfocusable and let it span
     * the full screen.
     */
    private val layoutParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
    } else {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
    }
    private var blackView: View? = null
    private var pendingKeyEvent: KeyEvent? = null

    private fun updateBlackScreen(on: Boolean) {
        if (on) {
            // Adding only when no view exists keeps repeated on-calls from stacking windows.
            if (blackView == null) {
                blackView = View(context).apply {
                    background = ColorDrawable(Color.BLACK)
                }
                windowManager.addView(blackView, layoutParams)
            }
        } else {
            blackView?.let { view ->
                windowManager.removeView(view)
                blackView = null
            }
        }
    }

    private fun toggleBlackScreen() {
        val on = blackView == null
        setBlackScreen(on)
    }

    fun handleKeyEvent(event: KeyEvent): Boolean {
        var consume = false
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Only a held key, with a repeat count above zero, counts; a plain first
                        // down is not consumed.
                        if (event.repeatCount > 0) {
                            // Only the first repeat of a press toggles; later repeats are consumed
                            // silently.
                            if (pendingKeyEvent == null) {
                                BlackScreenLogger.logger.severe { "Long press left press detected" }
                                pendingKeyEvent = event
                                toggleBlackScreen()
                            }
                            consume = true
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        val downTime = event.downTime
                        pendingKeyEvent?.let {
                            // Consumes the up only if it ends the press that toggled, matched by
                            // downTime.
                            if (downTime == it.downTime) {
                                pendingKeyEvent = null
                                consume = true
                            }
                        }
                        pendingKeyEvent = null
                    }
                }
            }
            else -> {
                // Any other key clears the tracked press.
                pendingKeyEvent = null
            }
        }

        return consume
    }

    fun setBlackScreen(enabled: Boolean) {
        handler.post {
            updateBlackScreen(enabled)
        }
    }
}
