/*
 * Turns the system's Wi-Fi broadcasts into four abstract callbacks that a subclass implements. The
 * subclass calls register and unregister with a context, and the registered flag keeps those calls
 * paired so the receiver is added and removed at most once each.
 */
package com.torvatec.connride.connectivity.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/**
 * Reports the Wi-Fi module's changes (enabled, disabled, connected to a network, disconnected) from
 * the system's broadcasts while it is registered.
 */
abstract class WifiStateHandler {

    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION ->
                    when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                        WifiManager.WIFI_STATE_ENABLED -> onEnabled()
                        WifiManager.WIFI_STATE_DISABLED -> onDisabled()
                    }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    @Suppress("DEPRECATION")
                    val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                    @Suppress("DEPRECATION")
                    val wifiInfo = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
                    @Suppress("DEPRECATION")
                    if (networkInfo?.isConnected == true && wifiInfo != null) onConnected(wifiInfo) else onDisconnected(networkInfo)
                }
            }
        }
    }

    /** Registering twice keeps one registration. */
    fun register(context: Context) {
        if (registered) return
        context.registerReceiver(receiver, IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        })
        registered = true
    }

    fun unregister(context: Context) {
        // The early return keeps unregisterReceiver from being called for a receiver that is not
        // registered, which Android rejects with an exception.
        if (!registered) return
        context.unregisterReceiver(receiver)
        registered = false
    }

    abstract fun onEnabled()

    abstract fun onDisabled()

    abstract fun onConnected(wifiInfo: WifiInfo)

    abstract fun onDisconnected(networkInfo: NetworkInfo?)
}
