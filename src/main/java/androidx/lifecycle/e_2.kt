package androidx.lifecycle

import android.annotation.SuppressLint
import java.util.ArrayDeque
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class e_2 {

    /** A queue of runnables waiting to be run. */
    private val queue: Queue<Runnable> = ArrayDeque()

    /** Whether running is currently paused. It is paused by default. */
    private var paused = true
    private var finished = false

    /** Whether [drain] is currently running. If it is, recursive draining is ignored. */
    private var dispatchInProgress = false

    /**
     * True when queued runnables may run; once finished they run even while paused.
     */
    fun canRun(): Boolean {
        return finished || !paused
    }

    @SuppressLint("WrongThread")
    fun dispatch(context: CoroutineContext, runnable: Runnable) {
        val main = Dispatchers.Main.immediate
        // Enqueueing always happens on the main thread, so the queue and flags are only touched
        // there.
        if (main.isDispatchNeeded(context) || canRun()) {
            main.dispatch(context, Runnable {
                enqueue(runnable)
            })
        } else {
            // Already on the main thread while paused: queue the runnable directly.
            enqueue(runnable)
        }
    }

    private fun enqueue(runnable: Runnable) {
        if (!queue.offer(runnable)) {
            throw IllegalStateException("cannot enqueue any more runnables")
        }

        drain()
    }

    fun drain() {
        // A runnable that enqueues or drains does not nest a second loop; its work is picked up by
        // the outer loop.
        if (dispatchInProgress) return

        try {
            dispatchInProgress = true

            // Rechecked every iteration, so a pause() from inside a runnable stops draining after
            // that runnable.
            while (!queue.isEmpty() && canRun()) {
                queue.poll()?.run()
            }
        } finally {
            // Reset even if a runnable throws, leaving the rest queued for the next drain.
            dispatchInProgress = false
        }
    }

    fun finish() {
        finished = true
        drain()
    }

    /** Pauses running the queued runnables. */
    fun pause() {
        paused = true
    }

    /** Resumes running the queued runnables. */
    fun resume() {
        // abort if not paused
        if (!paused) return

        // Only reached while paused; calling resume when already running returns early even after
        // finish.
        if (finished) {
            throw IllegalStateException("Cannot resume a finished dispatcher")
        }
        paused = false
        drain()
    }
}
