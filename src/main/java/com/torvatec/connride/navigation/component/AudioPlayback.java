package com.torvatec.connride.navigation.component;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Arbiter for audio output: a listener asks for playback of a {@link PlaybackType}, gets a request
 * id and is told through its {@link PlaybackListener} when it may play or that it was declined.
 * When done it hands the id back by {@link #playbackFinished(int)}. The one instance is set by the
 * implementation (see AudioPlaybackManager) and handed out by {@link #getInstance()}.
 */
public abstract class AudioPlayback {

    public enum PlaybackType {
        VOICE_INSTRUCTION,
        /** Marker that ends the dispatcher of the implementation. */
        SHUTDOWN_REQ
    }

    public interface PlaybackListener {
        /** Focus is granted for the request {@code id}: play now. */
        void play(int id);

        /** The request {@code id} will not be played. */
        void requestDeclined(int id);
    }

    /** One request; ids grow with each request made. */
    public static final class PlaybackRequest {
        private static final AtomicInteger nextId = new AtomicInteger();

        private final int id = nextId.incrementAndGet();
        private final PlaybackType type;
        private final PlaybackListener listener;

        public PlaybackRequest(PlaybackType type, PlaybackListener listener) {
            this.type = type;
            this.listener = listener;
        }

        public int getId() {
            return id;
        }

        public PlaybackType getType() {
            return type;
        }

        public PlaybackListener getListener() {
            return listener;
        }
    }

    private enum State { IDLE, PLAYING, SHUTTING_DOWN }

    public static volatile AudioPlayback playback;

    private volatile State state = State.IDLE;

    public static AudioPlayback getInstance() {
        return playback;
    }

    /** Files a request; the listener hears of it later. Returns the request id. */
    public int requestPlayback(PlaybackType type, PlaybackListener listener) {
        return enqueue(type, listener);
    }

    /** The request {@code id} has finished playing: its audio focus is given back. */
    public void playbackFinished(int id) {
        abandonFocus(id);
    }

    /** Stops what runs and starts taking requests anew. */
    public void reset() {
        requestShutdown();
        start();
    }

    public void start() {
        state = State.PLAYING;
    }

    public void requestShutdown() {
        if (state == State.PLAYING) {
            state = State.SHUTTING_DOWN;
        }
    }

    public void release() {
        state = State.IDLE;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    protected abstract int enqueue(PlaybackType type, PlaybackListener listener);

    public abstract void abandonFocus(int kind);
}
