/*
 * Full-screen MMC overlay inflated from the full-screen layout, not focusable and anchored
 * top-left, whose binding presents the shared overlay event source.
 */
package com.torvatec.connride.lin.service

import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.torvatec.connride.lin.service.databinding.FullscreenOverlayBinding

class ButtonMmcOverlay(linService: LinService) : MmcOverlay<FullscreenOverlayBinding>(linService) {
    override fun createBinding(): FullscreenOverlayBinding {
        return FullscreenOverlayBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Window type is chosen by API level as in the other overlays; MATCH_PARENT makes it cover the
     * screen, unlike the draggable one.
     */
    override val layoutParams = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
    } else {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
    }).also { it.gravity = Gravity.START or Gravity.TOP }

    /**
     * binding already exists here because the base constructor built it.
     */
    init {
        binding.setPresenter(overlayState)
    }
}
