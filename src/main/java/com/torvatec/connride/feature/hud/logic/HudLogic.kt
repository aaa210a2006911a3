package com.torvatec.connride.feature.hud.logic

/**
 * The HUD glasses' state as the HUD screens ask for it; the HUD controller answers it.
 */
interface HudLogic {
    fun isHudGlassesConnected(): Boolean
}
