/*
 * Holds which HUD elements are shown, all visible by default, plus a render rate that, unlike the
 * flags, can be reassigned after construction.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

data class HudVisibilitySettings(
    val speedLimitVisible: Boolean = true,
    val currentSpeedVisible: Boolean = true,
    val currentGearVisible: Boolean = true,
    val navigationVisible: Boolean = true,
    val navigationFullVisible: Boolean = true,
    var screenRenderRate: HudScreenRenderRate = HudScreenRenderRate.NORMAL
)
