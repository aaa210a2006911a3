package com.torvatec.connride.navigation.component

import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the app's audio playback: numbers the playback requests, keeps whether the playback is
 * running and holds the one active instance. A subclass (AudioPlaybackManager) queues the requests
 * and takes the system's audio focus for them.
 */
abstract class AudioPlayback {

    enum class PlaybackType {
        VOICE_INSTRUCTION,
        SHUTDOWN_REQ,
    }

    /** Told when a request may play, or that it was refused. */
    interface PlaybackListener {
        fun play(id: Int)

        fun requestDeclined(id: Int)
    }

    /** One request; ids rise in the order the requests are made. */
    class PlaybackRequest(val type: PlaybackType, private val requestListener: PlaybackListener?) {
        val id: Int = nextId.getAndIncrement()

        /** Only the shutdown marker has no listener, and it is never played. */
        val listener: PlaybackListener
            get() = requestListener!!
    }

    @Volatile
    private var playing = false

    fun isPlaying(): Boolean = playing

    fun isIdle(): Boolean = !playing

    open fun start() {
        playing = true
    }

    open fun requestShutdown() {
        playing = false
    }

    open fun release() {
        playing = false
    }

    /** Makes the playback take requests again, starting it when it is not running. */
    fun reset() {
        if (!isPlaying()) {
            start()
        }
    }

    /** Queues a request of [type]; returns its id, which [listener] is called back with. */
    fun requestPlayback(type: PlaybackType, listener: PlaybackListener): Int = enqueue(type, listener)

    /** Gives back the audio focus that the request [id] held. */
    fun playbackFinished(id: Int) = abandonFocus(id)

    abstract fun enqueue(type: PlaybackType, listener: PlaybackListener): Int

    abstract fun abandonFocus(kind: Int)

    companion object {
        private val nextId = AtomicInteger(1)

        /** The active playback, set by the subclass that creates it. */
        @JvmStatic
        var playback: AudioPlayback? = null

        @JvmStatic
        fun getInstance(): AudioPlayback = checkNotNull(playback) { "AudioPlayback not initialized" }
    }
}
