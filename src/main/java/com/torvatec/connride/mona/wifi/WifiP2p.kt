/*
 * Wraps a MySpinWifiP2pManager behind suspending calls. register starts initialization in an async
 * job, and that job suspends until the manager reports either initialized or closed. connect
 * awaits that job, waits if needed for Wifi P2P to leave the disabled state, then asks the manager
 * to connect with a PIN and suspends until a final state arrives. Manager callbacks map connection
 * states to WifiP2pState, forward them to the listener and resume whichever continuation is
 * waiting. The state field and the three waiter fields are shared between callbacks and suspended
 * code, so register must run before connect, and close resets them.
 */
package com.torvatec.connride.mona.wifi

import android.content.Context
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pCallback
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionError
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionState
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class WifiP2p(private val context: Context, private val listener: WifiStateListener) :
    MySpinWifiP2pCallback,
    CoroutineScope {

    override val coroutineContext: CoroutineDispatcher = CoroutineDispatchers.dispatcher()

    private val logger = wifiP2pLogger
    private val mySpinWifi = MySpinWifiP2pManager()
    /**
     * Last state mapped from a callback, or set on close. connect and disconnect read it to decide
     * whether to wait or to call the manager.
     */
    private var state: WifiP2pState = WifiP2pState.Disconnected
    private var initialized = false
    private var initJob: Deferred<Boolean>? = null
    /**
     * Resumed with true when the manager reports initialized and with false when it reports
     * closed. The value completes initJob.
     */
    private var initWaiter: Continuation<Boolean>? = null
    /**
     * Held by connect until the first state that is not Connecting.
     */
    private var pinWaiter: Continuation<WifiP2pState>? = null
    /**
     * Held by connect while state is Disabled, and released by the first state that is not
     * Disabled.
     */
    private var enabledWaiter: Continuation<WifiP2pState>? = null

    override fun onConnectionStateChanged(connectionState: MySpinWifiP2pConnectionState, connectionError: MySpinWifiP2pConnectionError?) {
        logger.fine("onWifiP2pConnectionStateChanged: $connectionState, $connectionError")
        // DISCOVERING and CONNECTING both map to Connecting. ERROR with WRONG_PEER maps to
        // WrongEndpoint, and any other error, including a null one, is wrapped in ErrorState.
        state = when (connectionState) {
            MySpinWifiP2pConnectionState.DISCOVERING,
            MySpinWifiP2pConnectionState.CONNECTING -> {
                WifiP2pState.Connecting
            }
            MySpinWifiP2pConnectionState.CONNECTED -> {
                WifiP2pState.Connected
            }
            MySpinWifiP2pConnectionState.DISCONNECTED -> {
                WifiP2pState.Disconnected
            }
            MySpinWifiP2pConnectionState.DISABLED -> WifiP2pState.Disabled
            MySpinWifiP2pConnectionState.TIMEOUT -> WifiP2pState.Timeout
            MySpinWifiP2pConnectionState.ERROR -> when (connectionError) {
                MySpinWifiP2pConnectionError.WRONG_PEER -> WifiP2pState.WrongEndpoint
                else -> WifiP2pState.ErrorState(connectionError)
            }
        }
        listener.onStateChanged(state)
        // Connecting is intermediate, so connect stays suspended until a final outcome arrives;
        // for example, CONNECTED resumes it with Connected. Nulling the field after resuming keeps
        // a later callback from resuming the same continuation twice.
        if (state !is WifiP2pState.Connecting) {
            pinWaiter?.resume(state)
            pinWaiter = null
        }
        // Any non-Disabled state releases this waiter, including errors; connect checks the state
        // field again afterwards.
        if (state !is WifiP2pState.Disabled) {
            enabledWaiter?.resume(state)
            enabledWaiter = null
        }
    }

    /**
     * Connects to the Wifi P2P group with the given name or address using the given PSK / PIN.
     * @param deviceName Name of the Wifi P2P group to connect or null if connecting via MAC address.
     * @param deviceAddress MAC address of the Wifi P2P group to connect or null if connecting via device name.
     * @param pin The PSK / PIN of the Wifi P2P group to connect
     * @param timeout to use when establishing a connection
     * @return the resulting Wifi P2P state, [WifiP2pState.Timeout] if no state was reached in time
     */
    suspend fun connect(deviceName: String?, deviceAddress: String?, pin: String, timeout: Long): WifiP2pState {
        // Identifiers are checked before the PIN, so a call with no name, no address and an empty
        // PIN returns ClusterError.
        if (deviceName.isNullOrEmpty() && deviceAddress.isNullOrEmpty()) {
            logger.warning("Unable to connect: No device name or address.")
            return WifiP2pState.ClusterError
        } else if (pin.isEmpty()) {
            logger.fine("Unable to connect to '$deviceName/$deviceAddress': No PIN.")
            return WifiP2pState.NoPinProvided
        }
        logger.fine("Connecting to '$deviceName/$deviceAddress'...")
        logger.fine("Waiting for Wifi P2P initialization to finish, timeout=$timeout ...")
        // Wait for initialization to finish
        val initState = try {
            // If register was never called, initJob is null and the block yields null, so the
            // check below returns ErrorState(null). Each wait gets its own timeout, so a call can
            // take up to about three timeouts in total.
            withTimeout(timeout) { initJob?.await() }
        } catch (e: TimeoutCancellationException) {
            logger.warning("Wifi P2P initialization did not finish in time")
            return WifiP2pState.Timeout
        }
        if (initState != true) {
            logger.warning("Could not connect: Wifi P2P not initialized: $initJob, $initState")
            return WifiP2pState.ErrorState(null)
        }
        if (state is WifiP2pState.Disabled) {
            logger.fine("Waiting for a non disabled Wifi P2P connection, wifiState=$state, timeout=$timeout ...")
            // The result is discarded; the re-check of the state field decides. On expiry, the
            // cancellation handler clears enabledWaiter.
            withTimeoutOrNull(timeout) {
                suspendCancellableCoroutine<WifiP2pState> { cont ->
                    cont.invokeOnCancellation {
                        logger.fine("cancelled, wifi state was not set")
                        enabledWaiter = null
                    }
                    enabledWaiter = cont
                }
            }
        }
        // Check wifi state again
        if (state is WifiP2pState.Disabled) {
            logger.warning("Wifi state is still disabled, returning timeout")
            return WifiP2pState.Timeout
        }
        // Now connect
        logger.fine("Establishing Wifi P2P connection, wifiState=$state, timeout=$timeout ...")
        // A null result means no final state arrived in time, and it is reported as Timeout.
        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<WifiP2pState> { cont ->
                cont.invokeOnCancellation {
                    logger.fine("connectPin cancelled: $it")
                    pinWaiter = null
                }
                pinWaiter = cont
                // Integer division turns the millisecond timeout into whole seconds: 15000 becomes
                // 15, and anything under 1000 becomes 0.
                mySpinWifi.connectWithPin(deviceName, pin, deviceAddress, timeout / 1000)
            }
        } ?: WifiP2pState.Timeout
    }

    fun disconnect() {
        logger.fine("Disconnecting...")
        // The manager is only asked to disconnect when the last state is Connected; in every other
        // state the call does nothing beyond logging.
        if (state is WifiP2pState.Connected) {
            mySpinWifi.disconnect()
        }
    }

    /**
     * Initializes the Wifi P2P interface layer.
     */
    fun register() {
        logger.fine("Initializing Wifi P2P (initialized=$initialized)...")
        // Repeated calls are no-ops until close clears the flag.
        if (initialized) {
            return
        }
        initialized = true
        // The continuation is stored before initialize is called, so a callback fired during
        // initialize already finds it.
        initJob = async {
            suspendCancellableCoroutine<Boolean> { cont ->
                cont.invokeOnCancellation {
                    logger.fine("initialize cancelled: $it")
                    initWaiter = null
                }
                initWaiter = cont
                // Start Wifi P2P initialization
                mySpinWifi.initialize(context, this@WifiP2p)
            }
        }

    }

    /**
     * Closes all networking.
     */
    fun close() {
        logger.fine("Closing Wifi P2P...")
        // The flag is cleared so that register can start again. The waiter fields are dropped
        // without being resumed, so later callbacks find nothing to resume.
        initialized = false
        mySpinWifi.destroy(context)
        coroutineContext.cancel()
        initJob?.cancel()
        initJob = null
        initWaiter = null
        pinWaiter = null
        enabledWaiter = null
    }

    override fun onWifiP2pConnectionClosed() {
        logger.fine("onWifiP2pConnectionClosed")
        // Resume the initialization waiter
        initWaiter?.resume(false)
        initWaiter = null
        state = WifiP2pState.Disconnected
        listener.onStateChanged(WifiP2pState.Disconnected)
    }

    override fun onWifiP2pConnectionInitialized(deviceName: String) {
        logger.fine("onWifiP2pConnectionInitialized: $deviceName")
        // true lets connect proceed past its initialization check; the device name is only logged.
        initWaiter?.resume(true)
        initWaiter = null
    }
}
