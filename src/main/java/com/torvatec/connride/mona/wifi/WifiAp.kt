/*
 * Joins a WPA2 pre-shared-key Wi-Fi access point by SSID and reports its state to a
 * WifiStateListener. configureNetwork must run first: it records the SSID in configuredSsid,
 * adding a saved profile unless the device is already on that network. connectToNetwork then reads
 * that SSID, requests a Wi-Fi network whose callback binds the process to it, re-enables the saved
 * profile and suspends. The suspended continuation is kept in resumeContinuation and resumed by
 * the onConnected or onDisabled overrides, so those callbacks and the coroutine share that field.
 */
package com.torvatec.connride.mona.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.torvatec.connride.connectivity.wifi.WifiStateHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class WifiAp internal constructor(private val context: Context, private val listener: WifiStateListener) : WifiStateHandler() {
    private val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Set by configureNetwork and read by connectToNetwork, removeConfiguredNetwork and
     * onConnected; it stays null until configureNetwork runs and is never cleared by removal.
     */
    private var configuredSsid: String? = null

    /**
     * The continuation of a pending connectToNetwork call; it is cleared after each resume and on
     * cancellation, so a later callback finds nothing to resume.
     */
    private var resumeContinuation: Continuation<WifiP2pState>? = null

    private fun findConfiguredNetwork(ssid: String): WifiConfiguration? {
        // Configured networks are not looked up from Android 10 (Q) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return null

        val configuredNetworks = wifiManager.configuredNetworks ?: return null

        // Saved profiles store SSIDs wrapped in double quotes, so MyNet is matched as "MyNet"; the
        // first match wins.
        return configuredNetworks.find { it.SSID == "\"$ssid\"" }
    }

    private val connectedSsid: String?
        get() {
            val info = wifiManager.connectionInfo
            // Only a fully associated link counts, and the quotes the platform puts around the
            // SSID are stripped ("MyNet" becomes MyNet) so it compares with plain names.
            return if (info?.supplicantState == SupplicantState.COMPLETED) {
                info.ssid.removeSurrounding("\"")
            } else {
                null
            }
        }

    private fun bindProcessToNetwork(network: Network): Boolean {
        return connectivityManager.bindProcessToNetwork(network)
    }

    private fun unbindProcess(): Boolean {
        return connectivityManager.bindProcessToNetwork(null)
    }

    /**
     * Any earlier callback is released first so only one request is held; the request matches any
     * Wi-Fi network, which is why onAvailable checks the SSID.
     */
    private fun requestWifiNetwork(ssid: String) {
        unregisterCallback()
        val networkRequestBuilder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // The process is bound only when the joined SSID equals the requested one,
                // compared case-sensitively; otherwise any earlier binding is dropped.
                if (connectedSsid.equals(ssid, false)) {
                    unbindProcess()
                    bindProcessToNetwork(network)
                } else {
                    unbindProcess()
                }
            }
        }

        connectivityManager.requestNetwork(networkRequestBuilder.build(), networkCallback)
        // Kept so unregisterCallback can release the request later.
        this.networkCallback = networkCallback
    }

    private fun unregisterCallback() {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                // Ignored; the callback is dropped in any case.
            } finally {
                networkCallback = null
            }
        }
    }

    private fun removeWifi(ssid: String) {
        wifiLogger.fine("Removing Wifi '$ssid'")
        // The binding and request are released before the saved profile is deleted; on Android 10
        // and later no profile is found, so only these two steps take effect.
        unbindProcess()
        unregisterCallback()

        val configuredNetwork = findConfiguredNetwork(ssid)
        if (configuredNetwork != null) {
            wifiManager.removeNetwork(configuredNetwork.networkId)
        }
    }

    /**
     * When the device is already on this SSID, nothing is removed or added; otherwise any saved
     * profile with the same SSID is removed first so the new one replaces it.
     */
    fun configureNetwork(networkSSID: String, networkPass: String, disableOthers: Boolean) {
        if (connectedSsid == networkSSID) {
            // Already joined: the network is kept and becomes the configured one.
            this.configuredSsid = networkSSID
            return
        }

        removeWifi(networkSSID)
        wifiLogger.fine("Adding Wifi '$networkSSID'")
        // WPA2 (RSN) with a pre-shared key, accepting TKIP or CCMP; SSID and key are quoted as
        // WifiConfiguration expects for text values.
        val networkConfig = WifiConfiguration().apply {
            SSID = "\"$networkSSID\""
            preSharedKey = "\"$networkPass\""

            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        }

        val networkId = wifiManager.addNetwork(networkConfig)
        wifiManager.enableNetwork(networkId, disableOthers)

        this.configuredSsid = networkSSID
    }

    /**
     * Returns ErrorState when no SSID is configured and Connected when already on it; otherwise it
     * waits up to timeoutInMilliseconds for onConnected or onDisabled.
     */
    suspend fun connectToNetwork(timeoutInMilliseconds: Long): WifiP2pState {
        val ssid = configuredSsid
        if (ssid == null) {
            wifiLogger.severe("Unable to connect to AP: Wifi network not configured.")
            return WifiP2pState.ErrorState()
        }

        if (connectedSsid == ssid) {
            return WifiP2pState.Connected
        }

        requestWifiNetwork(ssid)

        val suspendResult: WifiP2pState?
        wifiLogger.fine("Connecting to Wifi '$ssid'")

        // Without a saved profile there is nothing to enable, so the request just made is released
        // before failing.
        val configuredNetwork = findConfiguredNetwork(ssid) ?: run {
            unregisterCallback()
            return WifiP2pState.ErrorState()
        }
        // Disconnecting, then enabling with true, makes the platform switch to this profile before
        // reconnect starts association.
        with(wifiManager) {
            disconnect()
            enableNetwork(configuredNetwork.networkId, true)
            reconnect()
        }

        // Resumed by onConnected or onDisabled, or null on timeout.
        suspendResult = withTimeoutOrNull(timeoutInMilliseconds) {
            suspendCancellableCoroutine<WifiP2pState> { cont ->
                cont.invokeOnCancellation {
                    resumeContinuation = null
                }
                resumeContinuation = cont
            }
        }

        // For example, with 5000 ms and no onConnected or onDisabled call in that time,
        // withTimeoutOrNull yields null and Timeout is returned.
        return suspendResult ?: WifiP2pState.Timeout
    }

    fun removeConfiguredNetwork() {
        // Acts on the last configured SSID; configuredSsid keeps its value afterward.
        configuredSsid?.let {
            removeWifi(it)
        }
    }

    fun start() {
        // Passes the context to the inherited register; stop passes it to unregister.
        register(context)
    }

    fun stop() {
        unregister(context)
    }

    override fun onConnected(wifiInfo: WifiInfo) {
        // The SSID is read from wifiManager, not from the passed wifiInfo.
        val state = if (connectedSsid == configuredSsid) {
            WifiP2pState.Connected
        } else {
            WifiP2pState.WrongEndpoint
        }

        listener.onStateChanged(state)
        // The listener is told first, then a waiting connectToNetwork call gets the same state,
        // WrongEndpoint included.
        resumeContinuation?.resume(state)
        resumeContinuation = null
    }

    override fun onDisabled() {
        val state = WifiP2pState.Disabled

        listener.onStateChanged(state)
        resumeContinuation?.resume(state)
        resumeContinuation = null
    }

    override fun onDisconnected(networkInfo: NetworkInfo?) {
        // Only the listener is told; a pending connect keeps waiting.
        listener.onStateChanged(WifiP2pState.Disconnected)
    }

    override fun onEnabled() {
        listener.onStateChanged(WifiP2pState.Enabled)
    }
}
