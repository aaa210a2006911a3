/*
 * Holds a global flag; setting it also forwards the value to
 * AnalyticsContext.updateChargingStatus, but only while IccInfo reports a connection.
 */
package com.torvatec.connride.event.events

import com.torvatec.connride.event.events.analytics.AnalyticsContext

object AnalyticsSwitch {
    @JvmStatic
    var enabled = true
        set(value) {
            field = value
            if (IccInfo.isConnected) {
                AnalyticsContext.updateChargingStatus(value)
            }
        }
}
