package com.torvatec.connride.feature.hud

/**
 * The HUD's layout page in the landscape (cradle) mode as the bike's controller drives it.
 */
interface HudLandscapeControls {
    fun setPositionListener(listener: (Int) -> Unit)
    fun movePosition(delta: Int)
    fun toggleOrientation()
    fun onMmcAvailabilityChanged(mmcAvailable: Boolean)
}
