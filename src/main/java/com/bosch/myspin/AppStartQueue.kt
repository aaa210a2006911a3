package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger
import java.util.LinkedList

/**
 * This class keeps queue of {@link AppStartRequest}s and ensures that there is only one request processed at the same
 * time.
 *
 */
internal class AppStartQueue(private val requestProcessor: AppStartRequestProcessor) {

    private val logger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "DirectAppStartQueue/")

    /**
     * The head is the request being processed and stays queued until its completion arrives. At
     * most one more request waits behind it.
     */
    private val queue = LinkedList<AppStartRequest>()

    /**
     * Clear queue.
     *
     */
    fun clear() {
        // Nothing is told to the processor. A completion arriving for a cleared request finds the
        // queue empty and is ignored.
        logger.debug("clear() called")
        queue.clear()
        queue.size
    }

    /**
     * Add an {@link AppStartRequest} to queue.
     *
     * To ensure that only one {@link AppStartRequest} is processed at the same time, queue is cleared
     * if there is a request still waiting for processing (except the request currently being processed).
     *
     *
     * @param request
     * {@link AppStartRequest}
     */
    fun add(request: AppStartRequest) {
        logger.debug("add() called with AppStartRequest=$request")
        // An empty queue means nothing is in progress, so the request starts at once. Otherwise
        // the newest request replaces any waiting one. For example, [A processing, B] plus C gives
        // [A, C].
        when {
            queue.isEmpty() -> {
                queue.add(request)
                (requestProcessor as AppStartProcessor).processRequest(request)
            }
            else -> {
                logger.warn("add() called while a request is processed")
                val listSize = queue.size
                if (listSize > 1) {
                    // Index 0 is kept because that request is already being processed.
                    queue.subList(1, listSize).clear()
                    logger.warn("add() dropping queued request, queueSize=$listSize")
                }

                queue.add(request)
            }
        }

        logger.debug("add() request is added, queueSize=${queue.size}")
    }

    /**
     * Notify queue that processing {@link AppStartRequest} is finished.
     *
     * When completetion of a request is received, it's removed from queue and a next request
     * is processed.
     *
     * @param appIdentifier
     * Application identifier
     * @param screenId
     * Screen id
     */
    fun onAppStartRequestCompleted(appIdentifier: String, screenId: Int) {
        logger.debug("onAppStartRequestCompleted() called with appIdentifier=$appIdentifier, screenId=$screenId")
        // The completion must match the head by both appIdentifier and screenId. A late or
        // mismatched completion leaves the queue unchanged.
        queue.peek()?.let {
            if (it.appIdentifier == appIdentifier &&
                it.screenId == screenId) {
                queue.remove()
                logger.debug("onAppStartRequestCompleted() queued request removed, queueSize=${queue.size}")

                // process next request in the queue
                processNext()
            } else {
                logger.warn("onAppStartRequestCompleted() queued request does not match with" +
                        "the processed request, queueSize=${queue.size}")
            }
        }
    }

    /**
     * The next request is only peeked, so it stays at the head while it is processed.
     */
    private fun processNext() {
        val nextRequest = queue.peek()

        if (nextRequest != null) {
            logger.debug("processNext() processing nextRequest=$nextRequest")

            (requestProcessor as AppStartProcessor).processRequest(nextRequest)
        }
    }

    /**
     * Marker interface to be used in the [AppStartRequestProcessor] implementation.
     *
     */
    internal interface AppStartRequestProcessor
}
