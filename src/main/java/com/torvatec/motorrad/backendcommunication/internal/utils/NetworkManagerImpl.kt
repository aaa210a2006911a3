/*
 * Reports connectivity as a Flow and looks up the device's public IP address. Default-network
 * callback events drive the availability flow. Whenever they report no network, flatMapLatest
 * switches to SIM state broadcasts, so a ready SIM still counts as available. Each callbackFlow
 * registers its listener when collected and unregisters it when the collector cancels.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.telephony.TelephonyManager
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

internal class NetworkManagerImpl : NetworkManager {
    /**
     * With no connectivity manager the flow emits nothing, and with no telephony manager a lost
     * network maps straight to false. flatMapLatest cancels the SIM flow, which unregisters its
     * receiver, as soon as the network reports true again.
     */
    override val isNetworkAvailable: Flow<Boolean>
        get() = (connectivityManager ?: return emptyFlow()).observeNetwork()
            .flatMapLatest { networkAvailable ->
                if (networkAvailable) {
                    flowOf(true)
                } else {
                    (telephoneManager ?: return@flatMapLatest flowOf(false)).observeSimCardStatus()
                }
            }

    override suspend fun getIp(): String? {
        return withContext(Dispatchers.IO) {
            try {
                URL("https://api64.ipify.org?format=json").openConnection().apply {
                    connectTimeout = 5000 // 5 seconds
                }.getInputStream().bufferedReader().use { it.readText() }.split("\"ip\":\"")[1].split("\"")[0]
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    private fun ConnectivityManager.observeNetwork(): Flow<Boolean> = callbackFlow {
        // Emits the current state first, so collectors get a value before any callback fires.
        trySend(isNetworkAvailableForActiveNetwork)
        val networkStateCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                logger.info("Network available")
                trySend(true)
            }

            override fun onLost(network: Network) {
                logger.info("Network lost")
                trySend(false)
            }

            override fun onUnavailable() {
                logger.info("Network unavailable")
                trySend(false)
            }
        }
        registerDefaultNetworkCallback(networkStateCallback)
        logger.info("Internet status observation started.")
        // Keeps the flow open until the collector cancels, then unregisters the callback.
        awaitClose {
            unregisterNetworkCallback(networkStateCallback)
            logger.info("Internet status observation stopped.")
        }
    }

    private fun TelephonyManager.observeSimCardStatus(): Flow<Boolean> = callbackFlow {
        val simCardStatusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val simStatus = intent?.getStringExtra("ss")
                logger.info("New sim card status: $simStatus")
                // Only a status equal to "ready" or "loaded", in any letter case, maps to true.
                // A missing extra or any other value maps to false.
                trySend(
                    when (simStatus?.lowercase()) {
                        "ready", "loaded" -> true
                        else -> false
                    }
                )
            }
        }
        // No current value is sent here, so this flow emits nothing until the first SIM state
        // broadcast arrives.
        context.registerReceiver(simCardStatusReceiver, IntentFilter("android.intent.action.SIM_STATE_CHANGED"))
        logger.info("Sim card status observation started.")
        awaitClose {
            context.unregisterReceiver(simCardStatusReceiver)
            logger.info("Sim card status observation stopped.")
        }
    }
}
