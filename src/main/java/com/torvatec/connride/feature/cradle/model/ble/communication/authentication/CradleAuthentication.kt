/*
 * Drives the authentication step of a cradle BLE connection. The callback from getBleCallback must
 * be registered with the BLE manager, and listener must be set. Each manager event becomes a
 * BleConnectionStatus for the listener. A challenge yields Authenticating, and then a response
 * that the helper computes from a constant-derived key is sent through the manager.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.authentication

import android.bluetooth.BluetoothDevice
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CradleAuthentication {
    private val logger = Logger.getLogger("[Cradle BLE] ${CradleAuthentication::class.java.simpleName}")

    var listener: AuthenticationListener? = null
    private val bleCallback = object : CradleBleManager.AuthenticationCallback {
        override fun onConnectionReady(device: BluetoothDevice) {
            logger.info { successMessage }
            dispatchResult(BleConnectionStatus.Authenticated(device))
        }

        override fun onChallengeReceived(device: BluetoothDevice, challenge: ByteArray) {
            logger.info { challengeMessage }

            dispatchResult(BleConnectionStatus.Authenticating(device))

            // The status goes to the listener first, and the reply is computed and sent afterwards
            // within this same call.
            authenticate(challenge)
        }

        override fun onError(error: BleError, device: BluetoothDevice) {
            logger.severe { "onError: $error" }
            dispatchResult(BleConnectionStatus.Unauthenticated(device))
            // The listener gets BLE_MANAGER_ERROR instead of the original error, which is only
            // logged.
            listener?.onError(BleError.BLE_MANAGER_ERROR)
        }
    }

    private val keyMask: ULong = "1D32E321E2A798D8".toULong(16)

    private val keySeed: ULong = "41120F2B27481582".toULong(16)

    @ExperimentalUnsignedTypes
    private fun authenticate(challenge: ByteArray) {
        logger.info { authenticateMessage }
        val key = computeKey()
        val response = CradleAuthenticationHelper.generateResponse(key, challenge)

        bleManager.sendAuthTokenIfPresent(response)
    }

    /**
     * The key is keyMask with all bits inverted, XORed with keySeed, and it is recomputed for each
     * challenge.
     */
    private fun computeKey() = keyMask.inv() xor keySeed

    /**
     * Resolved on each access, so replies use whichever manager the provider holds at that moment.
     */
    private val bleManager: CradleBleManager
        get() = CradleBleProvider.manager

    /**
     * With no listener set, the status is dropped.
     */
    private fun dispatchResult(status: BleConnectionStatus) = listener?.onStatusChanged(status)

    fun getBleCallback(): CradleBleManager.AuthenticationCallback = bleCallback

    interface AuthenticationListener {
        fun onStatusChanged(status: BleConnectionStatus)
        fun onError(error: BleError)
    }

    private val authenticateMessage get() = "Authenticate with challenge"
    private val challengeMessage get() = "Authentication challenge received"
    private val successMessage get() = "Authentication successful"
}
