/*
 * Uploads queued app usage events to a cloud endpoint as one JSON array per request, retrying
 * after failures. A background send is launched on construction and whenever the repository
 * reports a change. A mutex tryLock keeps at most one send loop running, so later triggers return
 * at once while a loop is active. The loop waits for connectivity, posts every queued event,
 * removes the sent events on success, and waits between failed attempts, giving up after three
 * consecutive failures until the next trigger. The OkHttp callback resumes a continuation, turning
 * the asynchronous call into a suspending result.
 */
package com.torvatec.connride.domain.appusagereporting

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.utils.HexUtil
import com.torvatec.connride.utils.awaitSingleEvent
import com.torvatec.connride.utils.extensions.asHexUpper
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.di.CLOUD_CONFIG
import java.io.IOException
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

@ExperimentalCoroutinesApi
class AppUsageBackend(
    private val appUsageRepository: AppUsageRepository
) : KoinComponent {

    private val maxRetryCount = 3
    /**
     * 10 * 60 * 1000 = 600,000 ms, the ten minutes named in the retry log message.
     */
    private val retryDelayMillis = 10 * 60 * 1000L
    private val logger: Logger = Logger.getLogger("AppUsageBackend")

    private val httpClient: OkHttpClient = get("appUsageOkHttpClient")
    private val connectivityRepository: NetworkConnectivityProvider = get()
    private val networkConfig: NetworkConfig = get(CLOUD_CONFIG)
    private val sendMutex = Mutex()

    init {
        // observeForever has no lifecycle owner, so every repository change keeps triggering a
        // send for as long as this object exists.
        appUsageRepository.getChanges().observeForever(this::onUsageEventsChanged)
        sendQueuedEventToBackendInBackground()
    }

    private fun onUsageEventsChanged(@Suppress("UNUSED_PARAMETER") unit: Unit) {
        sendQueuedEventToBackendInBackground()
    }

    // Waits until the network is connected.
    private suspend fun checkOrWaitForConnection() {
        // The condition is re-checked after each awaited connected event, so the loop exits only
        // when the current network info reports connected or connecting.
        while (!connectivityRepository.getNetworkInfo().isConnectedOrConnecting) {
            withContext(CoroutineDispatchers.dispatcher) {
                connectivityRepository.observeNetworkInfo()
                    .filter { it?.isConnectedOrConnecting ?: false }
                    .awaitSingleEvent()
            }
        }
    }

    private fun buildRequest(events: List<AppUsageEvent>): Request {
        val jsonArray = JSONArray(
            events.map { event ->
                JSONObject().apply {
                    // The vin field is written only when the vin is non-null and non-empty.
                    event.vin?.takeIf { it.isNotEmpty() }?.let {
                        put("vin", event.vin)
                    }
                    if (!HexUtil.isEmpty(event.hashedVin)) {
                        // The hashed VIN is rendered as uppercase hex and then lowercased, so the
                        // payload carries lowercase hex.
                        put("hashedVin", event.hashedVin!!.asHexUpper().lowercase())
                    }
                    put("deviceTimestamp", event.utc)
                    put("clientOS", "android")
                    put("clientVersion", appUsageRepository.getAppVersion())
                    put("clientId", appUsageRepository.getClientUuid())
                    // When absType is present, typeId is omitted. put returns the JSONObject, so
                    // the elvis branch runs only for a null absType. For example, absType 10 gives
                    // "a", padded to "0a" and sent as "0A".
                    event.absType?.let {
                        // Two hex digits of the low byte
                        var absTypeHex = it.toUByte().toString(16)
                        val padding = 2 - absTypeHex.length
                        if (padding > 0) {
                            absTypeHex = "0".repeat(padding) + absTypeHex
                        }
                        put("absType", absTypeHex.uppercase())
                    } ?: put("typeId", event.typeId)
                }
            }
        ).toString()

        return Request.Builder().apply {
            url(networkConfig.environment.baseUrl + "appusage")
            header("Content-Type", "application/json")
            header("Accept", "application/json, text/plain, */*")
            // The header value is the credential bytes decoded with the platform default charset.
            header("x-cd-apigw-key", String(networkConfig.credentials().bytes()))
            post(jsonArray.toRequestBody())
        }.build().also {
            logger.fine("Request created:\nPayload: $jsonArray")
        }
    }

    private suspend fun sendQueuedEventToBackend() {
        // Prevent entering this method twice at the same time because queued events would be send twice in that case.
        // Also make sure that other coroutines won't be blocked if this method is still running.
        if (!sendMutex.tryLock()) return

        checkOrWaitForConnection()

        var failureCount = 0
        // The repository is read again on every pass, so events queued during a send go out in a
        // later iteration of the same loop.
        while (failureCount < maxRetryCount && appUsageRepository.getAllEvents().isNotEmpty()) {
            val events = appUsageRepository.getAllEvents()
            logger.fine("Trying to send events to backend:\n$events")

            val success = sendAppUsageEvent(events)

            if (success) {
                // Only the snapshot that was actually sent is passed for removal.
                appUsageRepository.removeEvents(events)
                // Resetting the counter makes the limit count consecutive failures, not total
                // failures.
                failureCount = 0
                logger.fine("Event was successfully sent to backend")
            } else {
                failureCount++

                if (failureCount < maxRetryCount) {
                    logger.fine("Sending failed for the $failureCount. time. Retrying in 10 minutes")
                    delay(retryDelayMillis)
                } else {
                    logger.fine("Sending failed for the $maxRetryCount. time. Stopping now. Will try again on next event.")
                }
            }
        }

        // Releasing the lock lets the next change notification start a new send loop.
        sendMutex.unlock()
    }

    // Make sure to not block if this method is called from the Main thread.
    fun sendQueuedEventToBackendInBackground() {
        GlobalScope.launch(CoroutineDispatchers.dispatcher) {
            sendQueuedEventToBackend()
        }
    }

    private suspend fun sendAppUsageEvent(events: List<AppUsageEvent>): Boolean {
        val header = buildRequest(events)

        // The coroutine stays suspended until one of the callback methods resumes it with a
        // response, or with null when the call failed.
        val response: Response? = suspendCoroutine { cont ->
            val callback = UsageUploadCallback(cont, this@AppUsageBackend)
            httpClient.newCall(header).enqueue(callback)
        }

        // A null response and an unsuccessful one both count as a failed send.
        val success = response?.isSuccessful
        // Only the status is read, so the response is closed right away to release its body.
        response?.close()
        return success ?: false
    }

    class UsageUploadCallback(
        private val cont: Continuation<Response?>,
        private val outer: AppUsageBackend
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // Resuming with null makes sendAppUsageEvent count an IOException as a failed send.
            cont.resume(null)
            outer.logger.fine("Sending failed with exception: ${e.stackTraceToString()}.")
        }

        override fun onResponse(call: Call, response: Response) {
            // The response is handed to the suspended caller, which reads its status and closes
            // it.
            cont.resume(response)
            if (!response.isSuccessful) {
                outer.logger.fine("Sending failed with status code: ${response.code}.")
            }
        }
    }
}
