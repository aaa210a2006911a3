package com.torvatec.connride.feature.hud

import androidx.lifecycle.LiveData

/**
 * The session with the connected HUD glasses as a layout page drives it: the page is active while it
 * is on screen, and hands the glasses each place it loads. ConHub reads whether the glasses show
 * something, and its connection guide records the glasses' guide as done.
 */
interface HudSessionController {
    fun setActive(active: Boolean)
    fun updateSettings(settings: HudScreenState)

    /** Whether the glasses show something: connected and switched on. */
    val hudDisplayEnabled: LiveData<Boolean>

    /** Records whether the rider has gone through the glasses' connection guide. */
    fun setGuidelineCompleted(completed: Boolean)
}
