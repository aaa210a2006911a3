/*
 * A broadcast receiver whose handler does nothing, with companion checks that IccConnectionService
 * consults for simulator start and stop intents; both checks return false for every intent, null
 * included.
 */
package com.torvatec.connride.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.logging.Logger

internal class ConnectionReceiver : BroadcastReceiver() {

    companion object {
        private val log = Logger.getLogger(ConnectionReceiver::class.java.simpleName)

        fun isSimulatorStartIntent(intent: Intent?): Boolean {
            return false
        }

        fun isSimulatorStopIntent(intent: Intent?): Boolean {
            return false
        }
    }

    override fun onReceive(context: Context, intent: Intent) = Unit
}
