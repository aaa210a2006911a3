/*
 * Wraps the system WifiManager and owns the WiFi Direct (WifiP2p) and access-point (WifiAp)
 * helpers that startConnection creates, passing itself to each as their WifiStateListener. Helpers
 * push state changes into onStateChanged, which records the latest state and forwards it to every
 * registered listener. startConnection must run before configureAp, connectAp or connectP2p;
 * otherwise configureAp does nothing and the connect calls return ErrorState. release closes and
 * drops both helpers, so the next startConnection builds new ones. WiFi can only be switched on
 * from code below Android 10.
 */
package com.torvatec.connride.mona.wifi

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build

internal class MonaWifiRepository(private val context: Context) : WifiStateListener {
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /**
     * Both stay null until startConnection; each call sets only the helper it chooses and leaves
     * the other one as it was.
     */
    private var wifiAp: WifiAp? = null
    private var wifiP2p: WifiP2p? = null

    /**
     * A set, so adding the same listener twice has no effect; add and remove report whether the
     * set changed.
     */
    private val listeners = HashSet<WifiStateListener>()

    /**
     * Last state pushed by a helper; starts as Disconnected and is not reset by release.
     */
    var state: WifiP2pState = WifiP2pState.Disconnected
        private set

    //region WifiP2P / WifiAp

    private val wifiDirectExcludedDevices = listOf(
        // WiFi Direct is never used on these devices
        "flame", "sunfish", "coral",
    )

    /**
     * __TRUE__ if the device reports the WiFi Direct system feature
     * ([PackageManager.FEATURE_WIFI_DIRECT]) and is not one of [wifiDirectExcludedDevices].
     */
    private val wifiDirectSupported = context.packageManager.hasSystemFeature(
        PackageManager.FEATURE_WIFI_DIRECT,
    ) && Build.DEVICE !in wifiDirectExcludedDevices

    /**
     * Versions of Android before Android 10 (Q) are allowed to change the enabled state of the Wifi
     * module, while more recent versions require explicit user interaction to do it.
     *
     * @see WifiManager.setWifiEnabled
     */
    private val legacyWifiToggle = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    fun isWifiDirectSupported(): Boolean = wifiDirectSupported

    /**
     * Each call builds a new helper of the chosen kind, replacing any earlier one of that kind.
     */
    fun startConnection(useWifiDirect: Boolean) {
        if (useWifiDirect) {
            LogHolder.logger.fine("Connecting via WiFi Direct")
            wifiP2p = WifiP2p(context, this)
        } else {
            LogHolder.logger.fine("Connecting via WiFi AP")
            wifiAp = WifiAp(context, this)
        }
    }

    /**
     * Acts only on helpers that already exist, so before startConnection or after release it does
     * nothing.
     */
    fun resetConnections() {
        wifiP2p?.register()
        wifiAp?.start()
    }

    fun isWifiEnabled(): Boolean = wifiManager.isWifiEnabled

    /**
     * Returns true if WiFi is already on, or if the legacy toggle succeeds. On Android 10 and
     * later with WiFi off, it returns false without trying, e.g. SDK 29 and WiFi off gives false,
     * while SDK 28 returns the result of setWifiEnabled.
     */
    fun enableWifiIfNeeded(): Boolean {
        var isWifiEnabled = false
        if (!wifiManager.isWifiEnabled) {
            if (legacyWifiToggle) {
                LogHolder.logger.fine("WiFi is disabled: Enabling it!")
                isWifiEnabled = wifiManager.setWifiEnabled(true)
            }
        } else {
            // Already enabled
            isWifiEnabled = wifiManager.isWifiEnabled
        }
        return isWifiEnabled
    }

    /**
     * Short-circuits, so enabling is attempted only when WiFi is off and enableWifi is true.
     */
    private fun isWifiEnabledOrEnable(enableWifi: Boolean) =
        wifiManager.isWifiEnabled || (enableWifi && enableWifiIfNeeded())

    fun configureAp(ssid: String, password: String, transition: Boolean) {
        LogHolder.logger.fine("Configuring AP '$ssid'")
        wifiAp?.configureNetwork(ssid, password, transition)
    }

    /**
     * A missing AP helper (never started as AP, or released) gives ErrorState rather than
     * Disabled.
     */
    suspend fun connectAp(enableWifi: Boolean, timeout: Long): WifiP2pState {
        return if (isWifiEnabledOrEnable(enableWifi)) {
            LogHolder.logger.fine("Connecting to AP...")
            wifiAp?.connectToNetwork(timeout) ?: WifiP2pState.ErrorState()
        } else {
            LogHolder.logger.info("Unable to connect to AP: WiFi disabled")
            WifiP2pState.Disabled
        }
    }

    suspend fun connectP2p(
        deviceName: String,
        address: String?,
        wps: String,
        enableWifi: Boolean,
        timeout: Long
    ): WifiP2pState {
        return if (isWifiEnabledOrEnable(enableWifi)) {
            LogHolder.logger.fine("Connecting to device '$deviceName'")
            wifiP2p?.connect(deviceName, address, wps, timeout) ?: WifiP2pState.ErrorState()
        } else {
            LogHolder.logger.info("Unable to connect to device '$deviceName': WiFi disabled")
            WifiP2pState.Disabled
        }
    }

    fun disconnect() {
        wifiP2p?.disconnect()
        wifiAp?.removeConfiguredNetwork()
    }

    fun release() {
        wifiP2p?.close()
        wifiP2p = null

        wifiAp?.stop()
        wifiAp = null
    }

    //endregion

    //region Listeners

    fun addListener(listener: WifiStateListener): Boolean = listeners.add(listener)
    fun removeListener(listener: WifiStateListener): Boolean = listeners.remove(listener)

    /**
     * Stores the state before notifying, so listeners that read state during the callback see the
     * new value.
     */
    override fun onStateChanged(state: WifiP2pState) {
        this.state = state
        listeners.forEach { it.onStateChanged(state) }
    }

    //endregion
}
