/*
 * Drives a mySPIN projection from the phone to a head unit, reporting progress as it goes. It
 * first connects Wi-Fi with retries, then waits for any mySPIN activities to be destroyed. It then
 * turns on mySPIN connection detection and suspends until one of four things happens: the
 * controller reports CONNECTED, a timeout expires, the caller cancels, or Wi-Fi is lost.
 * startProjection is the entry point and calls connectWifi, waitForDestroyedMySpinActivities and
 * connectMySpin in that order, repeating the whole sequence once if Wi-Fi drops during the mySPIN
 * step. Coarse ProjectionState values go into a LiveData, which also follows the controller's own
 * state while observed, and finer MonaProjectionState steps go to the repository. Callback
 * listeners and LiveData observers hand their results back to the suspended code by resuming
 * cancellable continuations.
 */
package com.torvatec.connride.mona.projection

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository.MonaProjectionState
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity
import com.torvatec.connride.mona.wifi.WifiConnection
import com.torvatec.connride.mona.wifi.WifiP2pState
import com.torvatec.connride.mona.wifi.WifiStateListener
import com.bosch.myspin.launcherlib.MySpinConnectionState
import com.bosch.myspin.launcherlib.MySpinConnectionStateListener
import com.bosch.myspin.launcherlib.MySpinController
import java.io.Closeable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class MonaProjectionUseCase(
    private val wifi: WifiConnection,
    private val mySpinController: MySpinController,
    private val monaProjectionStateRepository: MonaProjectionStateRepository
) {

    /**
     * Written from two sides: by this class's own postValue calls and by the controller listener
     * while observed. Because postValue is asynchronous, reading value can return a state that has
     * not yet caught up with a pending post.
     */
    private val connectionState = MySpinStateLiveData()
    private val projectionState = connectionState.distinctUntilChanged()

    /**
     * Exposes only the derived read-only LiveData, so callers can observe the projection state but
     * never set it.
     */
    val state: LiveData<ProjectionState>
        get() = projectionState

    /**
     * Returns one of three results: Connected if the controller reports CONNECTED within 90 s,
     * Paused on timeout, or Error(Disconnected) if Wi-Fi is down at start or drops while waiting.
     * Cancellation of the caller is rethrown after the cancellation handler disables detection.
     */
    private suspend fun connectMySpin(activity: AppCompatActivity): ProjectionState {
        // Kept outside the try so the finally block can close it on every exit path, including the
        // early Wi-Fi error return and cancellation.
        var connectionListener: ContinuationListener? = null
        try {
            ProjectionLogger.logger.info("Connecting to MySpin ...")
            connectionState.postValue(ProjectionState.Connecting)
            monaProjectionStateRepository.setState(MonaProjectionState.MySpinConnecting)

            // Wait until we are connected to the mySPIN head unit, the connection attempt is cancelled or the timeout is reached
            val result = try {
                withTimeoutOrNull(mySpinConnectionTimeoutInMs) {
                    // The listener's init may already resume with WifiNotConnectedException. Even
                    // so, enableConnectionDetection below still runs, which is why the catch block
                    // disables detection again.
                    suspendCancellableCoroutine<Boolean> { continuation ->
                        connectionListener = ContinuationListener(activity, mySpinController, continuation)
                        // Runs on timeout or on outside cancellation, where the normal disable
                        // call after the wait is skipped. The cause tells the two apart for
                        // analytics.
                        continuation.invokeOnCancellation {
                            ProjectionLogger.logger.info("Connection cancelled or timed out")
                            mySpinController.disableConnectionDetection(activity)
                            if (it is TimeoutCancellationException) {
                                MonaAnalyticsMessage.sendEvent("TimeoutError")
                            } else {
                                MonaAnalyticsMessage.sendEvent("Cancel")
                            }
                        }
                        mySpinController.enableConnectionDetection(activity)
                    }
                } ?: false
            } catch (ex: WifiNotConnectedException) {
                ProjectionLogger.logger.fine("connectMySpin: Wifi not connected, returning WifiError")
                mySpinController.disableConnectionDetection(activity)
                return ProjectionState.Error(WifiP2pState.Disconnected)
            }

            // The listener must be closed before detection is disabled. Otherwise a late
            // DISCONNECTED callback could run its disable/enable pair and leave detection on.
            // Clearing the reference stops the finally block from closing it a second time.
            connectionListener?.close()
            connectionListener = null
            mySpinController.disableConnectionDetection(activity)

            // The result is true if the connection was established successfully, false if the timeout has been reached
            return if (result) {
                ProjectionLogger.logger.info("Connected to MySpin.")
                monaProjectionStateRepository.setState(MonaProjectionState.MySpinConnected)
                ProjectionState.Connected
            } else {
                ProjectionLogger.logger.warning("Could not connect to MySpin.")
                // The timeout has been reached
                monaProjectionStateRepository.setState(MonaProjectionState.MySpinConnectionTimeout)
                ProjectionState.Paused
            }
        } finally {
            connectionListener?.close()
        }
    }

    /**
     * Tries up to 10 times, waiting 6 s after each result that is neither Connected nor Disabled.
     * That wait also follows the last failed attempt, so ten failures take about 60 s plus connect
     * time, and the last state is returned. Disabled stops the loop at once.
     */
    private suspend fun connectWifi(enableWifi: Boolean): WifiP2pState {
        var result: WifiP2pState
        var count = 0
        do {
            ProjectionLogger.logger.info("Connecting to MySpin Wifi, enableWifi=$enableWifi (${count + 1}/$maxWifiConnectionAttempts)...")

            result = wifi.connect(enableWifi)
            ProjectionLogger.logger.info("-> Wifi connection returned $result")

            when (result) {
                WifiP2pState.Disabled -> break
                WifiP2pState.Connected -> { /* Success! */ }
                else -> delay(wifiRetryDelay)
            }
            ++count
        } while (result != WifiP2pState.Connected && count < maxWifiConnectionAttempts)
        return result
    }

    /**
     * Runs on Main.immediate because LiveData observe and removeObserver must be called on the
     * main thread. Returns true when the count is already zero or reaches zero within 10 s, and
     * false on timeout.
     */
    private suspend fun waitForDestroyedMySpinActivities(activity: AppCompatActivity): Boolean {
        return withContext(Dispatchers.Main.immediate) {
            val createdInstances = MySpinBaseActivity.activeCountLiveData
            ProjectionLogger.logger.info("Waiting for destroyed MySpin activities, created instances: ${createdInstances.value} ...")

            if (createdInstances.value == 0) {
                // Can return immediately if no MySpin activity exists at the moment
                true
            } else {
                // A timeout yields null, which the elvis operator below turns into false.
                withTimeoutOrNull(activitiesDestroyedTimeoutInMs) {
                    suspendCancellableCoroutine<Boolean> { continuation ->

                        val observer = CreatedInstancesObserver(createdInstances, continuation)

                        // Wait for the created instances to drop to zero
                        createdInstances.observe(activity, observer)

                        // Remove the observer again on cancellation
                        continuation.invokeOnCancellation {
                            // Also runs when the caller is cancelled, not only on timeout.
                            ProjectionLogger.logger.info("Timeout waiting for destroyed MySpin activities, created instances: ${createdInstances.value}")
                            createdInstances.removeObserver(observer)
                        }
                    }
                } ?: false
            }
        }
    }

    /**
     * Returns the final state and also posts it to state, apart from a Wi-Fi failure, which is
     * posted before returning. Only a Wi-Fi loss during connectMySpin leads to another pass.
     */
    suspend fun startProjection(activity: AppCompatActivity, enableWifi: Boolean): ProjectionState {
        monaProjectionStateRepository.setState(MonaProjectionState.WifiConnecting)

        // The wifi might be disconnected temporary for an unknown reason.
        // We start the retry logic for the whole block to join the running mySpin connection if possible.
        var remainingAttempts = maxStartProjectionAttempts
        while (true) {
            // With two attempts, the first pass sees retryCount 1 and may retry. The second pass
            // sees 0 and returns whatever it gets.
            val retryCount = --remainingAttempts
            connectionState.postValue(ProjectionState.Connecting)

            val wifiState = connectWifi(enableWifi)

            // A Wi-Fi failure is final and is never retried here, because connectWifi already ran
            // its own attempts.
            if (wifiState != WifiP2pState.Connected) {
                monaProjectionStateRepository.setState(MonaProjectionState.WifiError)
                connectionState.postValue(ProjectionState.Error(wifiState))
                // Only ErrorState carries an error. Other non-connected states send null to
                // analytics.
                val error = (wifiState as? WifiP2pState.ErrorState)?.error
                MonaAnalyticsMessage.sendError("WifiConnectionError", error)
                return ProjectionState.Error(wifiState)
            }
            monaProjectionStateRepository.setState(MonaProjectionState.WifiConnected)

            val activitiesDestroyed = waitForDestroyedMySpinActivities(activity).also {
                ProjectionLogger.logger.info("All MySpin activities destroyed: $it")
            }

            // This pause happens whether or not the activities were destroyed in time.
            delay(postActivityDestroyedDelay)

            if (activitiesDestroyed) {
                val connectionResult = connectMySpin(activity).also {
                    ProjectionLogger.logger.fine("connectMySpin returned state $it")
                }

                // If the wifi was disconnected while trying to connect mySPIN, we retry joining the still running mySpin head unit app
                val retry = connectionResult is ProjectionState.Error && connectionResult.wifiState == WifiP2pState.Disconnected
                if (retry) {
                    ProjectionLogger.logger.info("WiFi disconnected while trying to connect mySpin." + (if (retryCount > 0) " Retrying connection..." else ""))
                }
                if (retry && retryCount > 0) {
                    continue
                }
                connectionState.postValue(connectionResult)
                return connectionResult
            } else {
                // Activities that are still alive after 10 s are reported the same way as a mySPIN
                // connection timeout.
                monaProjectionStateRepository.setState(MonaProjectionState.MySpinConnectionTimeout)
                connectionState.postValue(ProjectionState.Paused)
                return ProjectionState.Paused
            }
        }
    }

    /**
     * Does not resume or cancel a suspended connectMySpin by itself. It only posts Disconnected
     * and turns detection off. The Cancel event is sent only when the last applied value is
     * Connecting.
     */
    fun cancelProjection(activity: AppCompatActivity) {
        if (connectionState.value == ProjectionState.Connecting) {
            MonaAnalyticsMessage.sendEvent("Cancel")
        }
        connectionState.postValue(ProjectionState.Disconnected)
        mySpinController.disableConnectionDetection(activity)
    }

    private class WifiNotConnectedException(message: String? = null) : Exception(message)

    /**
     * Bridges Wi-Fi changes into the mySPIN wait. The isActive check keeps a second non-connected
     * event from resuming the same continuation again, which would throw.
     */
    private class ContinuationWifiStateListener(private val continuation: CancellableContinuation<Boolean>) :
        WifiStateListener {
        override fun onStateChanged(newState: WifiP2pState) {
            ProjectionLogger.logger.fine("onWifiStateChanged: newState=$newState")
            // We cancel the connect operation if the mobile wifi is not connected any more
            if (newState != WifiP2pState.Connected && continuation.isActive) {
                ProjectionLogger.logger.fine("onWifiStateChanged: WiFi disconnected while trying to connect mySpin")
                continuation.resumeWithException(WifiNotConnectedException())
            }
        }
    }

    /**
     * An inner class so it can reach the outer wifi connection. All registration happens in init,
     * and close() undoes both the Wi-Fi and the mySPIN registration.
     */
    private inner class ContinuationListener(
        private val activity: AppCompatActivity,
        private val mySpinController: MySpinController,
        private val continuation: CancellableContinuation<Boolean>
    ) : MySpinConnectionStateListener, Closeable {

        private val wifiListener = ContinuationWifiStateListener(continuation)

        init {
            ProjectionLogger.logger.fine("ContinuationListener: init ($this)")
            // Listen to wifi changes while waiting for the mySpin connection
            wifi.addListener(wifiListener)

            // Note: A timeout is set for this continuation to exit if necessary

            // Resume with error if the mobile wifi connection is lost.
            // Note: We already have the listener above, but this check is necessary to prevent that the
            // startProjection coroutine gets suspended without a resumeWithException(...)
            if (wifi.state != WifiP2pState.Connected) {
                ProjectionLogger.logger.fine("ContinuationListener: WiFi disconnected while trying to connect mySpin")
                continuation.resumeWithException(WifiNotConnectedException())
            } else {
                //  Register for changes to the mySpin connection state
                mySpinController.registerMySpinConnectionStateListener(this)
            }
        }

        /**
         * This unregisters the mySPIN listener even when init skipped registering it because Wi-Fi
         * was already down.
         */
        override fun close() {
            ProjectionLogger.logger.fine("ContinuationListener: close ($this)")
            // Stop listening to wifi changes
            wifi.removeListener(wifiListener)

            mySpinController.unregisterMySpinConnectionStateListener(this)
        }

        /**
         * CONNECTED resumes the wait with true once. DISCONNECTED restarts detection by toggling
         * it off and on. CONNECTING and null are ignored here.
         */
        override fun onMySpinConnectionStateChange(state: MySpinConnectionState?) {
            ProjectionLogger.logger.fine("ContinuationListener: Connection state changed to $state ($this)")
            if (state == MySpinConnectionState.CONNECTED) {
                if (continuation.isActive) continuation.resume(true)
            } else if (state == MySpinConnectionState.DISCONNECTED) {
                ProjectionLogger.logger.fine("ContinuationListener: Retry connection detection because of unexpected disconnected state ($this)")
                mySpinController.disableConnectionDetection(activity)
                mySpinController.enableConnectionDetection(activity)
            }
        }
    }

    // Keeps track of MySpin connection state changes
    private inner class MySpinStateLiveData : MutableLiveData<ProjectionState>(), MySpinConnectionStateListener {

        /**
         * Because postValue is asynchronous, value stays null until the main thread applies this
         * post.
         */
        init {
            // Set a simple initial state
            postValue(ProjectionState.Disconnected)
        }

        /**
         * Seeds the value from the controller's current state before registering, so a new
         * observer does not wait for the next change.
         */
        override fun onActive() {
            // Make sure we get the current status when becoming active
            onMySpinConnectionStateChange(mySpinController.mySpinConnectionState)
            mySpinController.registerMySpinConnectionStateListener(this)
        }

        override fun onInactive() {
            mySpinController.unregisterMySpinConnectionStateListener(this)
        }

        /**
         * Null or unlisted states are reported to analytics as Unknown and leave the posted value
         * unchanged.
         */
        override fun onMySpinConnectionStateChange(state: MySpinConnectionState?) {
            val analyticServiceStatus = when (state) {
                MySpinConnectionState.CONNECTED -> "ConnectedWithUI"
                MySpinConnectionState.CONNECTING -> "ConnectedToVehicle"
                MySpinConnectionState.DISCONNECTED -> "NotConnected"
                else -> "Unknown"
            }
            MonaAnalyticsMessage.sendConnectionStateChanged(analyticServiceStatus)
            ProjectionLogger.logger.info("MySpin connection state changed: $state")
            when (state) {
                MySpinConnectionState.CONNECTED -> postValue(ProjectionState.Connected)
                MySpinConnectionState.CONNECTING -> postValue(ProjectionState.Connecting)
                MySpinConnectionState.DISCONNECTED -> postValue(ProjectionState.Disconnected)
                else -> {}
            }
        }
    }

    /**
     * Removes itself before resuming, so a later drop to zero cannot resume the finished
     * continuation a second time.
     */
    private class CreatedInstancesObserver(
        private val createdInstances: NonNullMutableLiveData<Int>,
        private val continuation: CancellableContinuation<Boolean>
    ) : Observer<Int> {
        override fun onChanged(value: Int) {
            if (value == 0) {
                ProjectionLogger.logger.info("Created instances changed: $value")
                createdInstances.removeObserver(this)
                continuation.resume(true)
            }
        }
    }

    /**
     * All durations are in milliseconds and are passed to withTimeoutOrNull or delay.
     */
    private companion object {
        const val mySpinConnectionTimeoutInMs = 90_000L
        const val maxWifiConnectionAttempts = 10
        const val wifiRetryDelay = 6_000L
        const val activitiesDestroyedTimeoutInMs = 10_000L
        const val maxStartProjectionAttempts = 2
        const val postActivityDestroyedDelay = 1_000L
    }
}
