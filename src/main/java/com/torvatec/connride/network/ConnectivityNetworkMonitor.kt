/*
 * Reports whether the device has a network that is connected or connecting, and pushes that state
 * to registered callbacks. The broadcast receiver is registered with the context while the
 * listener list is non-empty. Adding to an empty list registers it, and removing the last entry
 * unregisters it. On each connectivity broadcast the state is queried again, and that one value is
 * passed to every listener in order.
 */
package com.torvatec.connride.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.torvatec.connride.model.network.ConnectivityInfo

class ConnectivityNetworkMonitor(private val context: Context) : NetworkMonitor {
    private val listeners : MutableList<(ConnectivityInfo) -> Unit> = mutableListOf()

    override fun getConnectionState(): ConnectivityInfo {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // When there is no active network, the state is reported as not connected.
        return ConnectivityInfo(activeNetworkInfo?.isConnectedOrConnecting ?: false)
    }

    override fun addListener(listener: (ConnectivityInfo) -> Unit) {
        // The check runs before the add, so only the first listener registers the receiver. Adding
        // the same lambda twice keeps two entries, and both must be removed before the receiver is
        // unregistered.
        if(listeners.isEmpty()) {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(receiver, intentFilter)
        }

        listeners.add(listener)
    }

    override fun removeListener(listener: (ConnectivityInfo) -> Unit) {
        val removed = listeners.remove(listener)

        // Requiring an actual removal means that removing an unknown listener while the list is
        // empty does not unregister the receiver a second time.
        if(removed && listeners.isEmpty()) {
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * A [BroadcastReceiver] implementation for [ConnectivityManager.CONNECTIVITY_ACTION] intent.
     */
    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val state = getConnectionState()

            listeners.forEach {
                it.invoke(state)
            }
        }
    }

    /**
     * A [BroadcastReceiver] instance for [ConnectivityManager.CONNECTIVITY_ACTION] intent.
     */
    private val receiver = ConnectivityReceiver()
}
