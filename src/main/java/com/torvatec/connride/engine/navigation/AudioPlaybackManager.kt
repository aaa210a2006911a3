package com.torvatec.connride.engine.navigation

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import androidx.collection.SparseArrayCompat
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.navigation.component.AudioPlayback
import com.torvatec.connride.navigation.component.AudioPlayback.PlaybackListener
import com.torvatec.connride.navigation.component.AudioPlayback.PlaybackRequest
import com.torvatec.connride.navigation.component.AudioPlayback.PlaybackType
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.utils.AudioRecorder
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.PriorityBlockingQueue
import java.util.logging.Logger
import kotlin.concurrent.thread

/**
 * AudioPlayback implementation that requests audio focus from the [AudioManager] to execute AudioPlayback requests.
 * Calls [PlaybackListener.play] once audio focus is granted for a request.
 * Calls [PlaybackListener.requestDeclined] on requests enqueued while the playback is not running.
 *
 * Afterward the listener should call [AudioPlayback.abandonFocus] to release the focus of the given request.
 *
 * @param [context] [Context] to obtain the [AudioManager] from.
 */
class AudioPlaybackManager private constructor(context: Context) : AudioPlayback() {
    /**
     * Ordered by request id only, not by type, so pending requests, including the shutdown marker,
     * are taken in id order. The capacity of 3 is only an initial size; the queue grows.
     */
    private val requestQueue:PriorityBlockingQueue<PlaybackRequest> = PriorityBlockingQueue(3, Comparator(::comparePriority))
    private val focusRequests: SparseArrayCompat<AudioFocusRequest> = SparseArrayCompat()
    private val lock = Object()

    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun release() {
        // Shutdown is requested before audioManager is cleared, so the dispatcher is told to stop
        // while the manager still exists.
        if (!isIdle()) {
            requestShutdown()
            audioManager = null
            playback = null
        }
        super.release()
    }

    override fun requestShutdown() {
        // Only a running dispatcher takes the marker off the queue. A marker left over from an
        // idle state would end the next dispatcher when reached.
        if (isPlaying()) {
            requestQueue.offer(shutdownRequest)
        }
        super.requestShutdown()
    }

    override fun start() {
        // Starts a dispatcher only when not already playing, so one thread drains the queue.
        if (!isPlaying()) {
            Thread(Dispatcher()).start()
        }
        super.start()
    }

    override fun abandonFocus(kind: Int) = synchronized(lock) {
        // Keys are request ids stored by tryRequestFocus. An unknown id does nothing. System focus
        // is abandoned only once no other granted request remains.
        focusRequests.get(kind)?.let { focusRequest ->
            focusRequests.remove(kind)
            if (focusRequests.size() == 0) {
                audioManager?.abandonAudioFocusRequest(focusRequest)
            }
        }
        // Gives the synchronized block a Unit result.
        Unit
    }

    override fun enqueue(type: PlaybackType, listener: PlaybackListener): Int {
        val request = PlaybackRequest(type, listener)
        if (isPlaying()) {
            requestQueue.offer(request)
        } else {
            // Rejection arrives about 100 ms later on a timer thread, so the id is normally
            // returned before requestDeclined fires.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    listener.requestDeclined(request.id)
                }
            }, 100)
        }
        return request.id
    }

    /**
     * [Runnable] to dispatch [PlaybackRequest]s.
     * Quits if it gets shutdown request.
     */
    private inner class Dispatcher : Runnable {
        override fun run() {
            logger.fine("PlaybackDispatcher started")
            try {
                while (true) {
                    val nextRequest = requestQueue.take()
                    if (nextRequest == shutdownRequest) {
                        break
                    }
                    startPlayback(nextRequest)
                }
            } catch (ex: InterruptedException) {
                // Restores the interrupt flag; the dispatcher then exits like on shutdown.
                Thread.currentThread().interrupt()
            }
            logger.fine("PlaybackDispatcher stopped")
        }
    }

    private fun startPlayback(request: PlaybackRequest) {
        // Don't play audio while recording
        if (AudioRecorder.isRecording()) {
            // The request is dropped: neither play nor requestDeclined is called for it.
            return
        }

        synchronized(lock) {
            if (tryRequestFocus(request)) {
                // The listener runs on its own thread, so the dispatcher and lock are not held
                // while it plays. A call back into abandonFocus waits until the lock is released.
                thread {
                    request.listener.play(request.id)
                }
            }
        }
    }

    /**
     * Request focus for given [request].
     * @param request Request to remember the granted focus for
     * @return True if audiofocus is granted, or if it failed for a voice instruction that may still be played, false otherwise
     */
    private fun tryRequestFocus(request: PlaybackRequest): Boolean {
        val isPlaybackGuidance = request.type == PlaybackType.VOICE_INSTRUCTION
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .setContentType(if (isPlaybackGuidance) {
                    AudioAttributes.CONTENT_TYPE_SPEECH
                } else {
                    AudioAttributes.CONTENT_TYPE_UNKNOWN
                })
                .build()
        val audioFocus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).setAudioAttributes(audioAttributes).build()

        val requestResult = audioManager?.requestAudioFocus(audioFocus)
        // With no audioManager the result is null and the request is refused. A failed request
        // still passes for voice instructions when AppInfo reports focus granted and the
        // phone-call guidance setting is on.
        val permitted = if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            true
        } else if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED
                && isPlaybackGuidance
                && AppInfo.isAudioFocusGranted()
                && AppSettings.isAudioGuidanceDuringPhoneCallEnabled()) {
            true
        } else {
            false
        }
        if (permitted) {
            // Only permitted requests are stored, so abandonFocus ignores refused ids.
            focusRequests.put(request.id, audioFocus)
        }
        return permitted
    }

    companion object {
        private val logger = Logger.getLogger("AudioPlaybackManager")
        private val shutdownRequest = PlaybackRequest(PlaybackType.SHUTDOWN_REQ, null)
        private fun comparePriority(one: PlaybackRequest, other: PlaybackRequest) = one.id.compareTo(other.id)

        @JvmStatic
        fun getInstance(context: Context): AudioPlaybackManager = (AudioPlayback.playback as? AudioPlaybackManager)
                ?: AudioPlaybackManager(context).apply { AudioPlayback.playback = this }
    }
}
