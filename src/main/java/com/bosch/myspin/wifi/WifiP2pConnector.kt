/*
 * Runs one connection attempt at a time through the state field. connectPin stores the target and
 * PIN, arms the timeout on the main-thread handler and starts discovery. Peer lists from
 * requestPeers or the peers broadcast go to onPeers, which stops discovery and calls connect, and
 * the connection broadcast then settles CONNECTED or ERROR. Failures, the timeout, disconnect and
 * a P2P-disabled broadcast clear the target. initialize must run before connectPin, since manager
 * and channel stay null until it succeeds, and destroy unregisters the receiver that initialize
 * registered.
 */
package com.bosch.myspin.wifi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import android.os.Looper
import com.bosch.myspin.wifi.logger.Logger

/**
 * Connects the phone to a head unit's Wi-Fi P2P group with the group's WPS PIN. [connectPin]
 * discovers the peers, connects to the one with the given name or address, and checks that the
 * group formed is that peer's; a connection not reached within the timeout ends in TIMEOUT. Each
 * change of state goes to the [WifiP2pConnectorCallback] given to [initialize], on the main thread.
 */
@SuppressLint("MissingPermission")
class WifiP2pConnector {

    /**
     * Uses the main looper, the same looper the channel was initialized with, so the timeout reads
     * and writes state on the thread that the P2P callbacks run on.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var manager: WifiP2pManager? = null
    private var channel: WifiP2pManager.Channel? = null
    private var callback: WifiP2pConnectorCallback? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Changed only through setState, so every change reaches the callback.
     */
    private var state = WifiP2pConnectionState.DISCONNECTED
    /**
     * The target is set by connectPin and nulled by clearTarget. With both name and address null,
     * isTarget matches no device.
     */
    private var targetName: String? = null
    private var targetAddress: String? = null
    private var pin: String? = null
    /**
     * Acts only while an attempt is still pending. If CONNECTED or ERROR came first, running late
     * does nothing.
     */
    private val timeoutTask = Runnable {
        if (state == WifiP2pConnectionState.DISCOVERING || state == WifiP2pConnectionState.CONNECTING) {
            Logger.logWarning("WifiP2pConnector/connection timed out in state $state")
            channel?.let { manager?.cancelConnect(it, null) }
            clearTarget()
            setState(WifiP2pConnectionState.TIMEOUT, null)
        }
    }

    fun initialize(context: Context, callback: WifiP2pConnectorCallback) {
        Logger.init(context)
        this.callback = callback
        // Cast to a nullable type, because getSystemService returns null on devices without the
        // Wi-Fi P2P service.
        val p2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager?
        if (p2pManager == null) {
            Logger.logError("WifiP2pConnector/initialize: this device has no Wi-Fi P2P")
            // Returns with manager and channel left null, so a later connectPin reports ERROR with
            // ADAPTER_BUSY.
            callback.onWifiP2pConnectionClosed()
            return
        }
        manager = p2pManager
        // If the framework drops the channel, channel is nulled. connectPin then reports
        // ADAPTER_BUSY and disconnect returns early until initialize runs again. this.callback is
        // read at that moment, so nothing is called after destroy.
        channel = p2pManager.initialize(context.applicationContext, Looper.getMainLooper()) {
            Logger.logWarning("WifiP2pConnector/channel disconnected")
            channel = null
            this.callback?.onWifiP2pConnectionClosed()
        }
        val filter = IntentFilter().apply {
            addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
        }
        // Registered on the application context, which destroy must also use to unregister it.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = onP2pBroadcast(intent)
        }.also { context.applicationContext.registerReceiver(it, filter) }
    }

    /**
     * Connects to the group named [deviceName] or, when that is empty, with the MAC address
     * [deviceAddress], using [pin]; gives up after [timeoutSeconds].
     */
    fun connectPin(deviceName: String?, pin: String, deviceAddress: String?, timeoutSeconds: Long) {
        val p2pManager = manager
        val p2pChannel = channel
        // ADAPTER_BUSY here also covers a connector that was never initialized or that lost its
        // channel.
        if (p2pManager == null || p2pChannel == null) {
            setState(WifiP2pConnectionState.ERROR, WifiP2pConnectionError.ADAPTER_BUSY)
            return
        }
        // While P2P is off, the caller is told DISABLED again and no target is stored.
        if (state == WifiP2pConnectionState.DISABLED) {
            setState(WifiP2pConnectionState.DISABLED, null)
            return
        }
        // Empty strings become null, so a deviceName of "" together with an address makes isTarget
        // match by address.
        targetName = deviceName?.takeIf { it.isNotEmpty() }
        targetAddress = deviceAddress?.takeIf { it.isNotEmpty() }
        this.pin = pin
        // Drops any earlier timeout so that only one is pending. With timeoutSeconds 30, it fires
        // after 30000 ms.
        handler.removeCallbacks(timeoutTask)
        handler.postDelayed(timeoutTask, timeoutSeconds * 1000)
        // Set before discoverPeers, so a peers broadcast that arrives before onSuccess is already
        // accepted by onPeers.
        setState(WifiP2pConnectionState.DISCOVERING, null)
        p2pManager.discoverPeers(p2pChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                // Gives the peers known right now. Later peer broadcasts keep feeding onPeers
                // while the state is DISCOVERING.
                p2pManager.requestPeers(p2pChannel) { peers -> onPeers(peers) }
            }

            override fun onFailure(reason: Int) = fail(reason, WifiP2pConnectionError.DISCOVERY_NOT_STARTED)
        })
    }

    /**
     * Does not look at state: even when removeGroup fails, the caller is told DISCONNECTED.
     */
    fun disconnect() {
        val p2pManager = manager ?: return
        val p2pChannel = channel ?: return
        handler.removeCallbacks(timeoutTask)
        clearTarget()
        p2pManager.removeGroup(p2pChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() = setState(WifiP2pConnectionState.DISCONNECTED, null)

            override fun onFailure(reason: Int) {
                Logger.logWarning("WifiP2pConnector/removeGroup failed: $reason")
                setState(WifiP2pConnectionState.DISCONNECTED, null)
            }
        })
    }

    /**
     * Sends no state change and leaves any group in place. With callback null, later P2P results
     * reach no one.
     */
    fun destroy(context: Context) {
        handler.removeCallbacks(timeoutTask)
        receiver?.let { context.applicationContext.unregisterReceiver(it) }
        receiver = null
        channel = null
        manager = null
        callback = null
        clearTarget()
    }

    private fun onP2pBroadcast(intent: Intent) {
        when (intent.action) {
            WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                // A missing extra defaults to -1, which is not ENABLED and so counts as disabled.
                val enabled = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) == WifiP2pManager.WIFI_P2P_STATE_ENABLED
                if (!enabled) {
                    handler.removeCallbacks(timeoutTask)
                    clearTarget()
                    setState(WifiP2pConnectionState.DISABLED, null)
                } else if (state == WifiP2pConnectionState.DISABLED) {
                    setState(WifiP2pConnectionState.DISCONNECTED, null)
                }
            }
            WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                val device: WifiP2pDevice? = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE)
                // Sent on each this-device broadcast, so it can fire more than once. The name is
                // "" when the device extra is absent.
                callback?.onWifiP2pConnectionInitialized(device?.deviceName ?: "")
            }
            WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                if (state == WifiP2pConnectionState.DISCOVERING) {
                    val peers: WifiP2pDeviceList? = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST)
                    peers?.let { onPeers(it) }
                }
            }
            WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO)
                val group: WifiP2pGroup? = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP)
                // A missing NetworkInfo counts as not connected.
                onConnectionChanged(networkInfo?.isConnected == true, group)
            }
        }
    }

    private fun onPeers(peers: WifiP2pDeviceList) {
        if (state != WifiP2pConnectionState.DISCOVERING) return
        // The first matching peer wins. With no match, discovery keeps running until a later list
        // or the timeout.
        val peer = peers.deviceList.firstOrNull { isTarget(it) } ?: return
        val p2pManager = manager ?: return
        val p2pChannel = channel ?: return
        // Set before discovery is stopped, so any further peer lists are ignored and connect is
        // started only once.
        setState(WifiP2pConnectionState.CONNECTING, null)
        p2pManager.stopPeerDiscovery(p2pChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                // Rechecked because the timeout, a failure or a disable may have moved the state
                // on before discovery stopped.
                if (state == WifiP2pConnectionState.CONNECTING) connect(p2pManager, p2pChannel, peer)
            }

            override fun onFailure(reason: Int) = fail(reason, WifiP2pConnectionError.DISCOVERY_NOT_STOPPED)
        })
    }

    private fun connect(p2pManager: WifiP2pManager, p2pChannel: WifiP2pManager.Channel, peer: WifiP2pDevice) {
        val config = WifiP2pConfig().apply {
            deviceAddress = peer.deviceAddress
            wps.setup = WpsInfo.KEYPAD
            wps.pin = pin
        }
        p2pManager.connect(p2pChannel, config, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                // Success only means the request was accepted. CONNECTED is decided later, in
                // onConnectionChanged.
                Logger.logDebug("WifiP2pConnector/connect to ${peer.deviceName} started")
            }

            override fun onFailure(reason: Int) = fail(reason, WifiP2pConnectionError.CONNECT_ERROR)
        })
    }

    private fun onConnectionChanged(connected: Boolean, group: WifiP2pGroup?) {
        // A drop matters only once CONNECTED. During CONNECTING it is ignored, and the timeout
        // ends the attempt.
        if (!connected) {
            if (state == WifiP2pConnectionState.CONNECTED) {
                clearTarget()
                setState(WifiP2pConnectionState.DISCONNECTED, null)
            }
            return
        }
        // Connected broadcasts outside CONNECTING are ignored, such as the first broadcast after a
        // receiver registers.
        if (state != WifiP2pConnectionState.CONNECTING) return
        handler.removeCallbacks(timeoutTask)
        val owner = group?.owner
        // The group owner must be the requested peer. Any other owner, or a group without an
        // owner, ends in WRONG_PEER.
        if (owner != null && isTarget(owner)) {
            setState(WifiP2pConnectionState.CONNECTED, null)
        } else {
            Logger.logWarning("WifiP2pConnector/connected to ${owner?.deviceName}, not to $targetName/$targetAddress")
            clearTarget()
            setState(WifiP2pConnectionState.ERROR, WifiP2pConnectionError.WRONG_PEER)
        }
    }

    /**
     * When a name is set, only an exact, case-sensitive name match counts and the address is not
     * checked. Otherwise the address is compared ignoring case, so lower-case and upper-case hex
     * spellings of the same address match.
     */
    private fun isTarget(device: WifiP2pDevice): Boolean =
        targetName?.let { it == device.deviceName } ?: targetAddress?.equals(device.deviceAddress, ignoreCase = true) ?: false

    private fun fail(reason: Int, error: WifiP2pConnectionError) {
        Logger.logWarning("WifiP2pConnector/$error, reason $reason")
        handler.removeCallbacks(timeoutTask)
        clearTarget()
        // A BUSY reason overrides the step's error: discoverPeers failing with BUSY reports
        // ADAPTER_BUSY rather than DISCOVERY_NOT_STARTED.
        setState(WifiP2pConnectionState.ERROR, if (reason == WifiP2pManager.BUSY) WifiP2pConnectionError.ADAPTER_BUSY else error)
    }

    private fun clearTarget() {
        targetName = null
        targetAddress = null
        pin = null
    }

    private fun setState(newState: WifiP2pConnectionState, error: WifiP2pConnectionError?) {
        // Logs the old state before it is overwritten. The callback is called even when the state
        // does not change, as with DISABLED from connectPin.
        Logger.logDebug("WifiP2pConnector/state $state -> $newState ($error)")
        state = newState
        callback?.onWifiP2pConnectionStateChanged(newState, error)
    }
}
