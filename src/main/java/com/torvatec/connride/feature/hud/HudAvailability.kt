/*
 * Answers whether the head-up display is active. It returns false while the HUD feature toggle is
 * off, without resolving a HudController from Koin; otherwise it returns the controller's
 * isActive().
 */
package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import org.koin.java.standalone.KoinJavaComponent

object HudAvailability {

    fun isHudEnabled(): Boolean {
        return getHudController()?.isActive() ?: false
    }
    private fun getHudController(): HudController? {
        return if (Features.isFeatureEnabled(FeatureId.HUD)) {
            KoinJavaComponent.get(HudController::class.java)
        } else {
            null
        }
    }
}
