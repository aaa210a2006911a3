package com.torvatec.connride.feature.hud

/**
 * The HUD's layout page on the bike's display as the bike's controller drives it.
 */
interface HudMonaControls {
    fun movePosition(delta: Int)
    fun toggleOrientation()
}
