package com.torvatec.connride.feature.hud

/**
 * The session with the connected HUD glasses as a layout page drives it: the page is active while it
 * is on screen, and hands the glasses each place it loads.
 */
interface HudSessionController {
    fun setActive(active: Boolean)
    fun updateSettings(settings: HudScreenState)
}
