/*
 * Base for MMC overlays that add their binding's root view as a window, forward key events from
 * the shared event source to the service, and save each chosen overlay type to default
 * preferences. show and hide post attach and detach to the main looper, and both return early when
 * the view's attached state already matches.
 */
package com.torvatec.connride.lin.service

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBinding

abstract class MmcOverlay<VB : ViewBinding>(private val linService: LinService) {

    val context: LinService = linService
    private val handler = Handler(Looper.getMainLooper())

    abstract val layoutParams : WindowManager.LayoutParams

    val windowManager: WindowManager? by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }
    val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(linService)
    }
    protected abstract fun createBinding() : VB

    val overlayState: OverlayEventSource = OverlayEventSource()
    private val keyEvents = Observer<KeyEvent> { keyEvent -> forwardKeyEvent(keyEvent) }
    private fun forwardKeyEvent(keyEvent: KeyEvent?) {
        if (keyEvent != null) {
            linService.forwardKeyEvent(keyEvent)
        }
    }

    /**
     * Saves each posted type by name under the mmc_overlay_type string key.
     */
    private val overlayTypes = Observer<LinService.MmcOverlayType> { newOverlayType ->
        saveOverlayType(newOverlayType)
    }
    private fun saveOverlayType(newOverlayType: LinService.MmcOverlayType) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(context.getString(R.string.mmc_overlay_type), newOverlayType.name)
        editor.commit()
    }

    private fun detach() {
        // No parent means the root is not attached, so there is nothing to remove.
        if (binding.root.parent == null) {
            return
        }
        windowManager?.removeView(binding.root)
        overlayState.keyEvents.removeObserver(keyEvents)
    }

    private fun attach() {
        if (binding.root.parent != null) {
            return
        }
        windowManager?.addView(binding.root, layoutParams)
        overlayState.keyEvents.observeForever(keyEvents)
        overlayState.overlayTypes.observeForever(overlayTypes)
    }

    /**
     * Built in the base constructor, before subclass properties are initialised, so createBinding
     * may use base members such as context but not subclass fields.
     */
    protected var binding : VB = createBinding()
        private set

    fun hide() {
        handler.post {
            detach()
        }
    }

    fun show() {
        handler.post {
            attach()
        }
    }
}
