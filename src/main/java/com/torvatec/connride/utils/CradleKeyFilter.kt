package com.torvatec.connride.utils

import android.view.KeyEvent
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.service.CradleFacade

/**
 * The checks short-circuit, so a key reaches Cradle only while the app is in the foreground and
 * the feature is enabled.
 */
object CradleKeyFilter {

    /**
     * Forwards the key event to Cradle for handling and return true if event was handled
     * and therefore must be consumed.
     */
    fun isCradleKey(event: KeyEvent): Boolean =
            AppInfo.isForeground() &&
                    Features.isFeatureEnabled(FeatureId.CRADLE) &&
                    CradleFacade.instance.handleKeyEvent(event)
}
