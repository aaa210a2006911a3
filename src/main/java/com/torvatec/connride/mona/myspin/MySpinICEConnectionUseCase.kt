/*
 * Runs the phone side of a MySpin session over an ICE vehicle proxy. Incoming vehicle messages
 * arrive through toCode and process. Each is first checked by belongsToSession, then sent to a
 * handler, and the Hello → HelloAck exchange moves the private Session from unset to established.
 * Once established, the public request and send methods wrap the session id into outgoing messages
 * and pass them through setMySpinICEveh or getMySpinICEveh. A transport or session-id failure
 * there clears the session, so a fresh Hello is needed before anything else can be sent.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.Ack
import WelviTix.DBusException
import WelviTix.InvalidMsgIDException
import WelviTix.InvalidSessionIDException
import WelviTix.MessageID
import WelviTix.MmcFocusRequest
import WelviTix.MySpinICEmsg
import WelviTix.MySpinICEvehProxy
import WelviTix.cltWlanState
import WelviTix.phWlanError
import WelviTix.phWlanState
import Ice.LocalException
import com.torvatec.connride.mona.wifi.MonaWifiService
import com.torvatec.connride.utils.extensions.logSevere
import java.security.SecureRandom
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val LOGGER = AppLogger.logger

internal class MySpinICEConnectionUseCase(
    override val coroutineContext: CoroutineContext,
    private val monaWifiService: MonaWifiService
) : CoroutineScope, MySpinICEMessageHandler {

    /**
     * Assigned from outside; while it is null every get/set call quietly returns null and nothing
     * is sent.
     */
    var iceConnection: MySpinICEvehProxy? = null
    var clusterWlanState: cltWlanState? = null
        private set

    var mmcFocusRequest: MmcFocusRequest? = null
        private set

    /**
     * Mutable state shared by the handlers and the coroutines launched on this scope; reset and
     * any failed call clear it.
     */
    private val session = Session()

    private val sessionIdRandom = SecureRandom()

    /**
     * nextInt(Int.MAX_VALUE) yields 0..2147483646, so the id is a non-negative decimal string such
     * as "1834920571", never empty.
     */
    private fun generateSessionId(): String {
        return sessionIdRandom.nextInt(Int.MAX_VALUE).toString()
    }

    private fun getCountryCode() = Locale.GERMANY.country

    /**
     * Returns the reply, or null when there is no connection or one of the three caught exceptions
     * occurs; those exceptions also clear the session.
     */
    private suspend fun getMySpinICEveh(message: MySpinICEmsg): MySpinICEmsg? = withContext(coroutineContext) {
        try {
            return@withContext iceConnection?.getMySpinICEveh(message)
        } catch (e: InvalidSessionIDException) {
            LOGGER.logSevere(e) { "getMySpinICEveh failed: ${message.toLogString()}" }
            session.clear()
        } catch (e: DBusException) {
            LOGGER.logSevere(e) { "getMySpinICEveh failed: ${message.toLogString()}" }
            session.clear()
        } catch (e: LocalException) {
            LOGGER.logSevere(e) { "getMySpinICEveh failed: ${message.toLogString()}" }
            session.clear()
        }

        return@withContext null
    }

    /**
     * The reported platform depends only on whether Wi-Fi Direct is usable on this device, not on
     * the device itself.
     */
    private fun getPlatformName(): String = if (monaWifiService.isWifiDirectUsable) {
        "Android"
    } else {
        "IPhone"
    }

    private fun onClusterWlanState(emsg: MySpinICEmsg): Int {
        clusterWlanState = cltWlanState.valueOf(emsg.val0.toInt())
        LOGGER.info("Received ClusterWlanState = $clusterWlanState")

        return Ack.AckOK.value()
    }

    /**
     * Only AckOK and AckPhoneTypeError establish the session. Any other ack clears it, yet the
     * vehicle is still answered with AckOK.
     */
    private fun onHelloAck(emsg: MySpinICEmsg): Int {
        val ack = Ack.valueOf(emsg.val0.toInt())

        when (ack) {
            Ack.AckOK -> Unit // Ok

            Ack.AckPhoneTypeError -> Unit // Ignored, setup proceeds with a warning

            else -> {
                LOGGER.warning("Establishing MySpin session failed: $ack")
                session.clear()
                return Ack.AckOK.value()
            }
        }

        if (ack != Ack.AckOK) {
            LOGGER.warning("Ack error ($ack) ignored: Proceeding with MySpin setup")
        }

        // Must be set before sendCountryCode, whose launched coroutine checks isEstablished and
        // would otherwise log an error and send nothing.
        session.isEstablished = true
        LOGGER.info("MySpinICE session established: $session")

        // Wi-Fi handling is attached only after a successful handshake; reset detaches it.
        monaWifiService.attach(this)

        sendCountryCode()

        return Ack.AckOK.value()
    }

    private fun onHello(emsg: MySpinICEmsg): MySpinICEmsg {
        // Store infos from the incoming message
        clusterWlanState = cltWlanState.valueOf(emsg.val0.toInt())

        // Reply with the new session ID and the platform name
        val sessionId = generateSessionId()
        // Stored but not yet established; belongsToSession uses this id to accept only the
        // matching HelloAck.
        session.id = sessionId
        return createPhoneTypeMsg(sessionId, getPlatformName())
    }

    /**
     * Established sessions accept only their own id. Before that, only Hello with null or empty
     * id, or HelloAck carrying the pending id, passes. Example: pending id "42", not established,
     * HelloAck with id "42" → true; ClusterWlanState with "42" → false.
     */
    private fun belongsToSession(emsg: MySpinICEmsg): Boolean {
        if (!session.isEstablished || emsg.sessionId != session.id) {
            // Before the session is established only a Hello without session ID or the matching HelloAck is accepted
            if (session.isEstablished || emsg.msgId != MessageID.Hello || !emsg.sessionId.isNullOrEmpty()) {
                if (session.isEstablished || emsg.msgId != MessageID.HelloAck || emsg.sessionId != session.id) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Callers reach this only through sendCountryCode's launch, so it runs asynchronously after
     * onHelloAck returns.
     */
    private suspend fun sendCountryCodeNow() {
        if (!session.isEstablished) {
            LOGGER.severe("Set country code failed: Session not yet established")
        } else {
            val countryCode = getCountryCode()
            LOGGER.info("MySpin location country code: $countryCode")
            setMySpinICEveh(createCountryCodeMsg(session.id, countryCode), ignoreErrors = false)
        }
    }

    /**
     * With ignoreErrors the exceptions are swallowed without logging or clearing the session, so a
     * failed send leaves the session intact.
     */
    private suspend fun setMySpinICEveh(message: MySpinICEmsg, ignoreErrors: Boolean = false) = withContext(coroutineContext) {
        try {
            return@withContext iceConnection?.setMySpinICEveh(message)
        } catch (e: InvalidSessionIDException) {
            if (!ignoreErrors) {
                LOGGER.logSevere(e) { "setMySpinICEveh failed: ${message.toLogString()}" }
                session.clear()
            }
        } catch (e: DBusException) {
            if (!ignoreErrors) {
                LOGGER.logSevere(e) { "setMySpinICEveh failed: ${message.toLogString()}" }
                session.clear()
            }
        } catch (e: LocalException) {
            if (!ignoreErrors) {
                LOGGER.logSevere(e) { "setMySpinICEveh failed: ${message.toLogString()}" }
                session.clear()
            }
        }

        return@withContext null
    }

    // MySpinICEMessageHandler ====================================================================

    override fun toCode(message: MySpinICEmsg): Int {
        // Rejected messages get code 0 instead of an exception, so foreign or stale sessions do
        // not raise errors back to the caller.
        if (!belongsToSession(message)) {
            LOGGER.logSevere(null) { "Ignoring message: Does not belong to current session $session - ${message.toLogString()}" }
            return 0
        }

        return when (message.msgId) {
            MessageID.HelloAck -> onHelloAck(message)

            MessageID.ClusterWlanState -> onClusterWlanState(message)

            // Acknowledged with 0 and otherwise dropped.
            MessageID.ClusterWlanError -> {
                // Not handled yet
                0
            }

            else -> {
                LOGGER.logSevere(null) { "Invalid message: Not expected in setMySpinICEapp - ${message.toLogString()}" }
                // Message ids valid in the session but not handled here are reported to the caller
                // as an exception, unlike foreign-session messages.
                throw (InvalidMsgIDException("Invalid message: Not expected in setMySpinICEapp", message))
            }
        }
    }

    override fun process(message: MySpinICEmsg): MySpinICEmsg {
        if (!belongsToSession(message)) {
            LOGGER.logSevere(null) { "Ignoring message: Does not belong to current session $session - ${message.toLogString()}" }
            // An empty message is the reply for messages outside the session.
            return MySpinICEmsg()
        }

        return when (message.msgId) {
            MessageID.Hello -> onHello(message)

            else -> {
                LOGGER.logSevere(null) { "Invalid message: Not expected in getMySpinICEapp - ${message.toLogString()}" }
                throw (InvalidMsgIDException("Invalid message: Not expected in getMySpinICEapp", message))
            }
        }
    }

    // ============================================================================================

    fun requestMmcFocus(mmcFocusRequest: MmcFocusRequest) {
        // Runs asynchronously, so the session check happens when the coroutine starts, not when
        // this is called.
        launch {
            if (!session.isEstablished) {
                LOGGER.severe("Requesting MMC focus failed: Session not yet established")
            } else if (this@MySpinICEConnectionUseCase.mmcFocusRequest != mmcFocusRequest) {
                // Recorded before the send, and errors are ignored, so repeating the same request
                // after a failed send does not resend it.
                this@MySpinICEConnectionUseCase.mmcFocusRequest = mmcFocusRequest
                val emsg = createMmcFocusMsg(session.id, mmcFocusRequest)
                setMySpinICEveh(emsg, ignoreErrors = true)
            }
        }
    }

    suspend fun requestP2pCredentials(): MySpinICEService.WifiP2pCredentials? {
        if (!session.isEstablished) {
            LOGGER.severe("Requesting P2P credentials failed: Session not yet established")
            return null
        }

        val emsg = createWlanCredentialsP2pMsg(session.id)
        // A null reply, whether from no connection or an error, yields null credentials; the
        // fields are read from str0 and str4 by key.
        return getMySpinICEveh(emsg)?.let {
            MySpinICEService.WifiP2pCredentials(
                deviceName = extractValue(it.str0, "DeviceName"),
                pin = extractValue(it.str4, "Pin")
            )
        }
    }

    suspend fun requestWlanApCredentials(): MySpinICEService.WifiApCredentials? {
        if (!session.isEstablished) {
            LOGGER.severe("Requesting AP credentials failed: Session not yet established")
            return null
        }

        val emsg = createWlanCredentialsApMsg(session.id)
        return getMySpinICEveh(emsg)?.let {
            MySpinICEService.WifiApCredentials(
                ssid = extractValue(it.str0, "SSID"),
                passphrase = extractValue(it.str4, "Passphrase")
            )
        }
    }

    /**
     * Clears every piece of state and detaches Wi-Fi, so the next Hello starts a clean session.
     */
    fun reset() {
        session.clear()
        iceConnection = null
        clusterWlanState = null
        mmcFocusRequest = null

        monaWifiService.detach()
    }

    fun sendCountryCode() {
        launch {
            sendCountryCodeNow()
        }
    }

    /**
     * Errors clear the session, unlike the MMC focus path.
     */
    suspend fun sendWlanError(error: phWlanError) {
        if (!session.isEstablished) {
            LOGGER.severe("Sending phone Wifi error wifiState failed: Session not yet established")
        } else {
            setMySpinICEveh(createPhoneWlanErrorMsg(session.id, error), ignoreErrors = false)
        }
    }

    suspend fun sendWlanState(state: phWlanState) {
        if (!session.isEstablished) {
            LOGGER.severe("Sending phone Wifi wifiState failed: Session not yet established")
        } else {
            setMySpinICEveh(createPhoneWlanStateMsg(session.id, state), ignoreErrors = false)
        }
    }

    /**
     * Data class so that the $session log lines print the id and state; clear returns it to the
     * same values as a new instance.
     */
    private data class Session(var id: String = "", var isEstablished: Boolean = false) {
        fun clear() {
            id = ""
            isEstablished = false
        }
    }
}
