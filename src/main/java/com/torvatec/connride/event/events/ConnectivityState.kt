package com.torvatec.connride.event.events

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.analytics.AnalyticsContext

/**
 * This is a helper class that allows other modules to check whether the screen is currently turned
 * off via ICC.
 */
object ConnectivityState {

    private var screenOn: Boolean = false
    private var wifiConnected: Boolean = false

    @JvmStatic
    @JvmOverloads
    fun updateState(screenOn2: Boolean, wifiConnected2: Boolean = false) {
        screenOn = screenOn2
        wifiConnected = wifiConnected2

        // Offline time is tracked only while ICC is connected, and a screen that is off counts as
        // offline.
        if (IccInfo.isConnected) {
            AnalyticsContext.updateOfflineStatus(!screenOn)
        }

        // Posted after both fields are stored, so listeners reading state see the new values.
        EventBus.post(EventType.EVENT_TYPE_CONNECTIVITY_CHANGED)
    }

    /**
     * Whether the Screen is on or off from an ICC point of view
     * @return true if screen is on, false otherwise
     */
    @JvmStatic
    fun isScreenOn(): Boolean {
        return screenOn
    }

    override fun toString(): String {
        return "isScreenOn = $screenOn, isWiFi = $wifiConnected"
    }

    @JvmStatic
    fun updateScreenState(screenOn2: Boolean) {
        // The stored wifiConnected value is kept as is.
        updateState(screenOn2, wifiConnected)
    }
}
