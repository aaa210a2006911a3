package com.torvatec.connride.feature.hud.screens.drivingcontext

import com.torvatec.connride.R
import com.torvatec.connride.WelviTixApplication

/**
 * The values that the HUD riding screen's preview shows while the glasses are being placed.
 */
object HudDefaults {

    fun previewNextStepText(): String =
        WelviTixApplication.getInstance().applicationContext.getString(R.string.hud_preview_next_step)

    /** Four lanes, the middle two to take. */
    fun previewLaneInfos(): List<Boolean> = listOf(false, true, true, false)
}
