/*
 * Connects the phone's WiFi layer (MonaWifiRepository) to a cluster session
 * (MySpinICEConnectionUseCase). attach stores the use case, subscribes to repository state and
 * creates a WiFi Direct or AP helper based on isWifiDirectUsable. connect checks local WiFi, then
 * the cluster's WLAN state, asks the cluster for credentials and connects with whichever transport
 * the credentials describe. Repository state changes come back through onStateChanged, are mapped
 * to phWlanState and phWlanError pairs, and only changed values are sent to the cluster on
 * coroutines launched in this scope. detach undoes attach and clears the cached phone values.
 */
package com.torvatec.connride.mona.wifi

import WelviTix.cltWlanState
import WelviTix.phWlanError
import WelviTix.phWlanState

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.myspin.MySpinICEConnectionUseCase
import com.torvatec.connride.mona.myspin.MySpinICEService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.standalone.KoinComponent

internal class MonaWifiService(
    private val wifiRepository: MonaWifiRepository,
    private val developerRepository: DeveloperRepository,
) : KoinComponent, CoroutineScope, WifiStateListener, WifiConnection {
    /**
     * Null before attach and after detach; every cluster call goes through ?. so it silently does
     * nothing then.
     */
    private var connectionUseCase: MySpinICEConnectionUseCase? = null

    //region MySPIN state handling

    private var phoneWlanState: phWlanState? = null
    /**
     * Last state and error sent to the cluster; used to skip repeated sends. Null means nothing
     * has been sent yet, so the first report always goes out.
     */
    private var phoneWlanError: phWlanError? = null

    // When set, [state] reports [overrideState] instead of the repository's state
    private var stateOverridden = false

    /**
     * The launches in the sending methods run on this context.
     */
    override val coroutineContext: CoroutineContext = CoroutineDispatchers.defaultContext()

    private val context: Context = WelviTixApplication.requireInstance().applicationContext

    private val overrideState: WifiP2pState = WifiP2pState.Disconnected

    // endregion

    //region Connection handling

    private fun configureAp(ssid: String, password: String, transition: Boolean) {
        wifiRepository.configureAp(ssid, password, transition)
    }

    /**
     * Uses a fixed timeout of 25_000L, the same value as the WiFi Direct path.
     */
    private suspend fun connectWifiAp(enableWifi: Boolean): WifiP2pState {
        return wifiRepository.connectAp(
            enableWifi,
            25_000L
        )
    }

    private suspend fun connectWifiDirect(
        deviceName: String,
        wps: String,
        enableWifi: Boolean,
    ): WifiP2pState {
        // No address is passed, so the peer is identified by deviceName with the cluster's pin as
        // the WPS value.
        return wifiRepository.connectP2p(
            deviceName = deviceName,
            address = null,
            wps = wps,
            enableWifi = enableWifi,
            timeout = 25_000L,
        )
    }

    /**
     * Reads isWifiDirectUsable again at call time. Returns null when no use case is attached,
     * which connect treats as invalid credentials.
     */
    private suspend fun requestWifiCredentials(): MySpinICEService.WifiCredentials? {
        return if (isWifiDirectUsable) {
            connectionUseCase?.requestP2pCredentials()
        } else {
            connectionUseCase?.requestWlanApCredentials()
        }
    }

    // Disables one of the launcher aliases and enables the other one
    private fun toggleLauncherAlias(enableMapAlias: Boolean) {
        // With enableMapAlias=false the map alias is disabled and the home alias enabled;
        // DONT_KILL_APP keeps the process alive across the change. Both calls in connect pass
        // false.
        val homeAlias = ComponentName(context, "com.torvatec.connride.feature.mona.AliasMonaHomeActivity")
        val mapAlias = ComponentName(context, "com.torvatec.connride.feature.mona.AliasMonaMapActivity")
        val packageManager = context.packageManager
        packageManager.setComponentEnabledSetting(
            if (enableMapAlias) homeAlias else mapAlias,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )
        packageManager.setComponentEnabledSetting(
            if (enableMapAlias) mapAlias else homeAlias,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP,
        )
    }

    override fun addListener(listener: WifiStateListener) {
        wifiRepository.addListener(listener)
    }

    /**
     * Every early exit returns a state directly; only the credential branches reach the
     * repository's connect calls.
     */
    override suspend fun connect(enableWifi: Boolean): WifiP2pState {
        ServiceLogHolder.logger.fine(
            "Connecting to Wifi (enableWifi=$enableWifi, enabled=${wifiRepository.isWifiEnabled()})..."
        )
        // Stop reporting the overridden state
        stateOverridden = false

        // Reinitialize the WiFi Direct and AP connections
        wifiRepository.resetConnections()

        // When WiFi is off, the cluster is never contacted, even if enabling succeeds. For
        // example, enableWifi=true on SDK 28 returns Enabled, and on SDK 29 it returns Disabled.
        if (!wifiRepository.isWifiEnabled()) {
            return if (enableWifi && wifiRepository.enableWifiIfNeeded()) {
                WifiP2pState.Enabled
            } else {
                WifiP2pState.Disabled
            }
        }

        return connectionUseCase?.let {
            // phoneWlanState is the cached value last sent, so Connected here means onStateChanged
            // already reported a connection.
            if (phoneWlanState == phWlanState.Connected) {
                ServiceLogHolder.logger.fine("Already connected.")
                WifiP2pState.Connected
            } else if (it.clusterWlanState == cltWlanState.BTConnected_WlanDisabled) {
                ServiceLogHolder.logger.fine("Cluster Wifi disabled, send country code to enable it")
                // Wifi is disabled on the cluster side, send country code to enable it.
                connectionUseCase?.sendCountryCode()
                WifiP2pState.Disconnected
            } else if (connectionUseCase?.clusterWlanState == cltWlanState.BTConnected_WlanEnabled) {
                // The credential subtype picks the transport: P2p credentials go to WiFi Direct,
                // AP credentials are configured with transition=true and then joined.
                when (val creds = requestWifiCredentials()) {
                    is MySpinICEService.WifiP2pCredentials -> {
                        toggleLauncherAlias(false)
                        connectWifiDirect(creds.deviceName, creds.pin, enableWifi)
                    }

                    is MySpinICEService.WifiApCredentials -> {
                        toggleLauncherAlias(false)
                        configureAp(creds.ssid, creds.passphrase, true)
                        connectWifiAp(enableWifi)
                    }

                    else -> {
                        ServiceLogHolder.logger.warning(
                            "Unable to connect to Wifi: Invalid credentials ($creds)."
                        )
                        // Null credentials, or any other subtype, end here.
                        WifiP2pState.ClusterError
                    }
                }
            } else {
                ServiceLogHolder.logger.warning(
                    "Cluster Wifi not ready: ${connectionUseCase?.clusterWlanState}."
                )
                WifiP2pState.ClusterError
            }
        } ?: run {
            // No connection use case attached
            ServiceLogHolder.logger.warning("Unable to connect to Wifi: No MySpinICEService.")
            WifiP2pState.ClusterError
        }
    }

    /**
     * Reports overrideState only while stateOverridden is set; connect clears that flag.
     */
    override val state
        get() = if (stateOverridden) {
            overrideState
        } else {
            wifiRepository.state
        }

    override fun onStateChanged(state: WifiP2pState) {
        ServiceLogHolder.logger.fine(
            "Wifi state changed to $state (enabled=${wifiRepository.isWifiEnabled()})"
        )
        // Timeout and ErrorState are reported like Enabled (Enabled with phNotConnected). Subtypes
        // not listed, such as ClusterError, send nothing.
        when (state) {
            is WifiP2pState.Enabled ->
                sendPhoneState(phWlanState.Enabled, phWlanError.phNotConnected)

            is WifiP2pState.Disabled ->
                sendPhoneState(phWlanState.Disabled, phWlanError.phNotConnected)

            is WifiP2pState.Connected ->
                sendPhoneState(phWlanState.Connected, phWlanError.phNone)

            is WifiP2pState.Disconnected ->
                // Report whether the phone's WiFi is enabled
                sendPhoneState(
                    if (wifiRepository.isWifiEnabled()) {
                        phWlanState.Enabled
                    } else {
                        phWlanState.Disabled
                    },
                    phWlanError.phNotConnected
                )

            is WifiP2pState.WrongEndpoint -> {
                sendPhoneState(phWlanState.Connected_Unknown, phWlanError.phWrongWlan)
            }

            is WifiP2pState.Timeout -> {
                sendPhoneState(phWlanState.Enabled, phWlanError.phNotConnected)
            }

            is WifiP2pState.ErrorState -> {
                sendPhoneState(phWlanState.Enabled, phWlanError.phNotConnected)
            }

            else -> Unit
        }
    }

    override fun removeListener(listener: WifiStateListener) {
        wifiRepository.removeListener(listener)
    }

    //endregion

    //region Cluster state sending

    private fun sendPhoneWlanError(error: phWlanError) {
        // Sends only when the error differs from the cached one, so a repeated error is not
        // resent.
        if (phoneWlanError != error) {
            ServiceLogHolder.logger.fine("Phone Wifi error changed: $phoneWlanError -> $error")
            phoneWlanError = error
            // Status changed: Notify service
            launch {
                connectionUseCase?.sendWlanError(error)
            }
        }
    }

    private fun sendPhoneWlanState(state: phWlanState, error: phWlanError) {
        // Compares only the state but caches both values, so the sendPhoneWlanError call that
        // follows finds the error unchanged and skips it. For example, going from
        // Enabled/phNotConnected to Connected/phNone sends both values from this launch, while a
        // change of error alone is sent by sendPhoneWlanError.
        if (phoneWlanState != state) {
            ServiceLogHolder.logger.fine(
                "Phone Wifi state changed: $phoneWlanState -> $state, phoneError=$error"
            )
            phoneWlanState = state
            phoneWlanError = error
            // Send the state first, then the error
            launch {
                connectionUseCase?.sendWlanState(state)
                connectionUseCase?.sendWlanError(error)
            }
        }
    }

    private fun sendPhoneState(state: phWlanState, error: phWlanError) {
        // The state must go first; it updates the cached error, which stops the error from being
        // sent twice.
        sendPhoneWlanState(state, error)
        sendPhoneWlanError(error)
    }

    // endregion

    //region Public methods

    fun disconnect() {
        wifiRepository.disconnect()
    }

    /**
     * __TRUE__ if WiFi Direct is usable:
     * - Not blocked by developer settings
     * - Supported by the device
     */
    val isWifiDirectUsable: Boolean
        get() = !developerRepository.isWifiDirectDisabled && wifiRepository.isWifiDirectSupported()

    /**
     * The listener is registered before the helper is created, so the helper's reports reach
     * onStateChanged. A second attach does not add the listener again but does build a new helper.
     */
    fun attach(
        connectionUseCase: MySpinICEConnectionUseCase,
    ) {
        this.connectionUseCase = connectionUseCase
        wifiRepository.addListener(this)
        wifiRepository.startConnection(isWifiDirectUsable)
    }

    /**
     * The listener is removed first, so state changes caused by disconnect and release are not
     * sent to the cluster. Clearing the caches lets the next session send its first state and
     * error again.
     */
    fun detach() {
        wifiRepository.removeListener(this)
        wifiRepository.disconnect()
        wifiRepository.release()
        connectionUseCase = null
        phoneWlanState = null
        phoneWlanError = null
    }

    //endregion
}
