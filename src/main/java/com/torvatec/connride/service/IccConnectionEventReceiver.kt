/*
 * Receives Bluetooth device broadcasts and starts IccConnectionService when connecting is allowed
 * and the device matches by UUID or name prefix. onReceive applies the companion's gate before it
 * inspects the device.
 */
package com.torvatec.connride.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.AppVersionUtil

class IccConnectionEventReceiver : BroadcastReceiver() {

    companion object ReceiverGate {

        /**
         * Checks if connections with the ICC are allowed.
         *
         * @return True if we're allowed to connect.
         */
        fun isConnectionAllowed(): Boolean {
            return AppVersionUtil.isSettingsVersionValid() && !DeveloperSettings.isDisableAutoConnect()
        }
    }

    /**
     * Matched against each ParcelUuid's toString form exactly, so case must agree.
     */
    private val iccUuids = listOf(
            "a96f9e76-ab2e-869c-40e3-1da0c086a07a",
            "dc32bbe5-91c1-1339-4914-aeef0e0507c7",
            "c707050e-efae-1449-3913-c191e5bb32dc")

    /**
     * @return True if the device has a UUID of ICC.
     */
    private fun hasIccUuid(device: BluetoothDevice) = device.uuids?.any { iccUuids.contains(it.toString()) } == true

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent) {
        // Computed only for the log line; the gate below runs its own check.
        val acceptedTerms = AppVersionUtil.isSettingsVersionValid()
        connectionEventLog.fine("onReceive: $intent, terms accepted: $acceptedTerms, app in foreground: ${AppInfo.isForeground()}")

        if (isConnectionAllowed()) {
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (device != null) {
                // A device with no name falls to an empty string, so only the UUID test can match
                // it.
                val name = device.name ?: ""
                if (hasIccUuid(device) || name.startsWith("ICC") || name.startsWith("Example Motors")) {
                    // The background check is passed as a lambda, so it runs whenever the service
                    // calls it, not now.
                    IccConnectionService.startService(context, intent, { AppInfo.isBackground() })
                }
            }
        }
    }
}
