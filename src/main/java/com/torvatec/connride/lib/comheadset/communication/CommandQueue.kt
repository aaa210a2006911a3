/*
 * Runs queued suspend blocks one at a time on a supervisor scope. enqueue adds a block and starts
 * processing only if the queue was empty. processCommandsQueue sets the processing flag and
 * launches the head block, but leaves that block in the queue. The head is removed in one of two
 * ways: completeCurrentCommand polls it and starts the next block, or the 250 ms timer that
 * autoProcessQueue arms after the block returns polls it and continues. reset drops everything.
 */
package com.torvatec.connride.lib.comheadset.communication

import com.torvatec.connride.AppLogger
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Queue for commands to be processed sequentially
 * (e.g. Ble operations should not be processed in parallel)
 */
open class CommandQueue(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /** [CoroutineScope] used for getting and processing next command */
    open val scope: CoroutineScope = CoroutineScope(dispatcher + SupervisorJob())

    /**
     * Optional [Job] allowing to auto process the command queue with a specified delay.
     * Refer to the companion object for the delay definition
     */
    open var autoProcessJob: Job? = null

    /**
     * [Job] running the command currently being processed
     */
    open var processJob: Job? = null

    /**
     * Thread-safe queue instance
     */
    open val commands: ConcurrentLinkedQueue<(suspend () -> Unit)> = ConcurrentLinkedQueue<(suspend () -> Unit)>()

    /**
     * Flag controlling if the class is setup to process a command
     */
    open val processing: AtomicBoolean = AtomicBoolean(false)

    /**
     * Auto processes the queue after the defined delay, dropping the head item
     * and continuing with the next one
     */
    open fun autoProcessQueue() {
        // Cancel any pending auto process job & start a new job
        autoProcessJob?.cancel()
        autoProcessJob = scope.launch {
            // The flag is released before the wait, so the queue counts as idle for the whole 250
            // ms.
            processing.set(false)
            delay(delay)
            if (commands.isNotEmpty()) {
                AppLogger.logger.fine {
                    "autoProcessQueue: Running queue after delay"
                }
                // The head is the command that just ran, since it was only peeked, so polling here
                // removes it before the next command starts.
                commands.poll()
                processCommandsQueue()
            }
        }
    }

    /**
     * Clears the queue and cancels any running jobs
     */
    fun reset() {
        commands.clear()
        processing.set(false)
        autoProcessJob?.cancel()
        processJob?.cancel()
    }

    /**
     * Adds a function to the queue of the command queue.
     * Processing is only started when it is the only item in the queue.
     */
    fun enqueue(block: suspend () -> Unit) {
        var run = false
        synchronized(this) {
            commands.add(block)
            AppLogger.logger.finest("Command queue size is ${commands.size}")
            // A size of 1 after adding means nothing was queued or running. For example, enqueue A
            // gives size 1 and A runs, while enqueue B then gives size 2 and B waits until A is
            // polled.
            if (commands.size == 1) run = true
        }
        if (run) processCommandsQueue()
    }

    /**
     * Run an iteration of the command queue.
     *
     * Requests will be queued and will run only after the running operation has completed.
     * Each job will schedule the next command, if available
     */
    open fun processCommandsQueue() {
        // Does nothing while a command holds the flag or when the queue is empty, which keeps
        // launches sequential.
        if (commands.isNotEmpty() && processing.compareAndSet(false, true)) {
            // The block is peeked rather than polled, so the running command still counts in
            // enqueue's size check and must be polled when it finishes.
            val peekBlock = commands.peek()
            AppLogger.logger.finest("processCommandsQueue: Processing command from command queue")
            peekBlock?.let { peekedBlock ->
                processJob = scope.launch {
                    peekedBlock()
                    // Once the block returns, this arms the timer that drops it and advances if
                    // nobody calls completeCurrentCommand first.
                    autoProcessQueue()
                    AppLogger.logger.fine("processCommandsQueue: Command executed successfully")
                }
            } ?: run {
                processing.set(false)
            }
        }
    }

    /**
     * Release the processing lock and start the queue
     */
    fun completeCurrentCommand() {
        AppLogger.logger.fine { nextCommandMessage() }
        autoProcessJob?.cancel()
        processing.set(false)
        if (commands.isNotEmpty()) commands.poll()
        processCommandsQueue()
    }

    /**
     * Log message for processing the next command
     */
    private fun nextCommandMessage() = "processNextCommand: Next command will be processed"

    companion object {
        /**
         * The wait autoProcessQueue applies before dropping the head command.
         */
        private val delay: Duration = 250.milliseconds
    }
}
