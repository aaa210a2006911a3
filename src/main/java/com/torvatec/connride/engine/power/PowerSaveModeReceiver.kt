/*
 * On any broadcast, reads the current PowerManager power-save state and passes it to the listener.
 * The intent's contents are ignored. A null context or a missing PowerManager sends no callback.
 */
package com.torvatec.connride.engine.power

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

class PowerSaveModeReceiver(private val powerSaveModeListener: PowerSaveModeListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.apply {
            val powerManager = getSystemService(PowerManager::class.java)

            powerManager?.apply {
                powerSaveModeListener.onPowerSaveModeChanged(isPowerSaveMode)
            }
        }
    }

    interface PowerSaveModeListener {
        fun onPowerSaveModeChanged(isPowerSaveMode: Boolean)
    }
}
