/*
 * Serialises App start requests: the head of the list is the request being processed, and at most
 * one more waits behind it. add starts processing when idle or replaces the waiting request.
 * onAppStartRequestCompleted removes the matching head and hands the next request to the
 * AppStartRequestProcessor.
 */
package com.bosch.myspin.serverimpl.service.deephmi

import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger
import java.util.LinkedList

/**
 * A simple queue that stores 1 queued AppStartRequest while an AppStartRequest is being processed.
 */
internal class AppStartQueue(
    private val requestProcessor: AppStartRequestProcessor
) {
    val log: KtLogger = KtLogger(Logger.LogComponent.DynamicFrameSize, "DirectAppStartQueue/")
    private val queue: LinkedList<AppStartRequest> = LinkedList()

    /** Processes the request immediately if queue is empty.
     * Otherwise, queue the request. */
    fun add(request: AppStartRequest) {
        log.logDebug("add() called with AppStartRequest=$request")
        if (queue.isEmpty()) {
            // The request is enqueued before processing begins, so a completion reported during
            // processAppStartRequest already finds it at the head.
            queue.add(request)
            requestProcessor.processAppStartRequest(request)
        } else {
            log.logWarning("add() called while a request is processed")
            val queueSize = queue.size
            if (queueSize > 1) {
                // Everything after the head is removed, so the newest request wins: with A
                // processing and B waiting, adding C leaves [A, C].
                queue.subList(1, queueSize).clear()
                log.logWarning("add() dropping queued request, queueSize=$queueSize")
            }
            queue.add(request)
        }
        log.logDebug("add() request is added, queueSize=${queue.size}")
    }

    fun clear() {
        // This also drops the request in progress, so a later completion finds no head and is
        // ignored.
        log.logDebug("clear() called")
        queue.clear()
    }

    /** Process the next request in the queue if it exists and if it is not processed yet. */
    fun onAppStartRequestCompleted(appIdentifier: String, screenId: Int) {
        log.logDebug("onAppStartRequestCompleted() called with appIdentifier=$appIdentifier, screenId=$screenId")
        val processedRequest = queue.peek() ?: return
        // A completion whose app identifier or screen id differs from the head leaves the queue
        // untouched.
        if (processedRequest.appIdentifier != appIdentifier || processedRequest.screenId != screenId) {
            log.logWarning("onAppStartRequestCompleted() queued request does not match with" +
                    "the processed request, queueSize=${queue.size}")
            return
        }
        queue.remove()
        log.logDebug("onAppStartRequestCompleted() queued request removed, queueSize=${queue.size}")

        // process next request
        val nextRequest = queue.peek()
        if (nextRequest != null) {
            log.logDebug("processNext() processing nextRequest=$nextRequest")
            requestProcessor.processAppStartRequest(nextRequest)
        }
    }

    fun size(): Int = queue.size

    internal interface AppStartRequestProcessor {
        fun processAppStartRequest(appStartRequest: AppStartRequest)
    }
}
