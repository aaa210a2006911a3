/*
 * Turns a device's status, battery level, name and icon into display values, resolving texts
 * through the application context taken when the item is created.
 */
package com.torvatec.connride.feature.conhub.adapter

import android.content.Context
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus

class ConHubDeviceItem(
    private val status: ConHubDeviceStatus,
    private val typeIconResId: Int,
    private val name: String,
    private val batteryPercentage: Int?
) {
    private val context: Context = WelviTixApplication.getInstance().applicationContext

    val batteryText: String
        get() {
            // No battery value, or a value of zero or below, gives an empty text; 42 gives the
            // BATTERY_PERCENTAGE string formatted with 42.
            if (batteryPercentage == null) {
                return ""
            }
            return if (batteryPercentage > 0) {
                String.format(context.getString(ConHubStrings.BATTERY_PERCENTAGE), batteryPercentage)
            } else {
                ""
            }
        }

    fun getName(): String {
        return name
    }

    fun getStatus(): ConHubDeviceStatus {
        return status
    }

    val statusText: String
        get() = context.getString(when (status) {
            ConHubDeviceStatus.SCANNED -> ConHubStrings.STATUS_SCANNED
            ConHubDeviceStatus.PAIRED -> ConHubStrings.STATUS_PAIRED
            ConHubDeviceStatus.CONNECTING -> ConHubStrings.STATUS_CONNECTING
            ConHubDeviceStatus.CONNECTED -> ConHubStrings.STATUS_CONNECTED
        })

    fun getTypeIconResId(): Int {
        return typeIconResId
    }
}
