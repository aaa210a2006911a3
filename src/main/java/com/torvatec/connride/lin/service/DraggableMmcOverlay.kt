/*
 * Small, draggable MMC overlay whose window position is restored from and saved to shared
 * preferences. A touch listener on the root view records the start position on down, moves the
 * window by the finger's raw offset on move, and writes the final x and y back under the same keys
 * on up or cancel.
 */
package com.torvatec.connride.lin.service

import android.annotation.SuppressLint
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.torvatec.connride.lin.service.databinding.SmallOverlayBinding

class DraggableMmcOverlay(linService: LinService) : MmcOverlay<SmallOverlayBinding>(linService) {
    override fun createBinding(): SmallOverlayBinding {
        return SmallOverlayBinding.inflate(LayoutInflater.from(context))
    }

    override val layoutParams = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
    } else {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
    }).also { params ->
        params.gravity = (Gravity.START or Gravity.TOP)
        // Defaults to 100 px from the top-left when no position was saved; the drag listener
        // writes these same keys.
        params.x = preferences.getInt("MmcOverlay.x",  100)
        params.y = preferences.getInt("MmcOverlay.y",  100)
    }

    init {
        binding.root.setOnTouchListener(DragTouchListener())
        binding.setPresenter(overlayState)
    }

    private inner class DragTouchListener: View.OnTouchListener {
        private var startParamX : Int = 0
        private var startParamY : Int = 0
        private var startRawX : Float = 0f
        private var startRawY : Float = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean = when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps both window and raw pointer origins so moves are measured from the drag
                // start, not from the view, which moves with the window.
                startParamX = layoutParams.x
                startParamY = layoutParams.y
                startRawX = event.rawX
                startRawY = event.rawY
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: start x 100, down at raw x 300, and a move to raw x 350 gives x 150.
                layoutParams.x = startParamX + (event.rawX - startRawX).toInt()
                layoutParams.y = startParamY + (event.rawY - startRawY).toInt()
                // Skipped when no window manager was obtained.
                windowManager?.updateViewLayout(binding.root, layoutParams)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val sharedPreferences = preferences
                val newEditor = sharedPreferences.edit()
                newEditor.putInt("MmcOverlay.x", this@DraggableMmcOverlay.layoutParams.x)
                newEditor.putInt("MmcOverlay.y", this@DraggableMmcOverlay.layoutParams.y)
                // apply saves asynchronously; a later overlay reads these keys as its start
                // position.
                newEditor.apply()
                true
            }
            else -> false
        }
    }
}
