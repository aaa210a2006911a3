/*
 * Keeps the audio focus for one audio type as a state machine. Incoming actions are logged and
 * passed to the base class's handle. Results come back through deliver, which picks a path from
 * the target's value. Value 0 (IVI) evaluates the stored request with AudioFocus and reports it
 * through onAudioFocusRequest. Value 1 (APP) forwards the status event and client id through
 * onAudioFocusResponse. The check method reports whether the current state maps to
 * ConnectionState.OPENED.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * State machine handling the audio focus of a single audio type.
 */
public class AudioFocusStateMachine
    extends StateMachine<
    Action<AudioEventType, ? extends Object>,
    List<AudioRequestEvent>,
    ResultCallback2<Map<String, Object>>>
    implements AudioFocusManager.AudioRequestCheck, ResultCallback2 {

    private final static Logger.LogComponent logComponent = Logger.LogComponent.AudioManagement;
    /**
     * Holds the audio type for this machine and evaluates request data. Its string form is the
     * prefix of most log lines.
     */
    private final AudioFocus audioFocus;

    private final AudioFocusCallback callback;

    /**
     * Constructor
     *
     * @param type the audio type
     * @param callback the callback
     */
    public AudioFocusStateMachine(final AudioType type, final AudioFocusCallback callback) {
        super();
        // Passes this instance to the base class as its context before any action can arrive.
        setContext(this);
        this.callback = callback;
        this.audioFocus = new AudioFocus(type);
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/created");
    }

    @Override
    public void handle(Object action) {
        // This is an unchecked cast, so an argument that is not an Action throws
        // ClassCastException before anything is logged.
        Action<AudioEventType, ? extends Object> act = (Action<AudioEventType, ? extends Object>) action;
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/handleAction: " + act);
        super.handle(act);
    }

    @Override
    public void stop() {
        super.stop();
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/stopped");
    }

    public AudioType getAudioType() {
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/getAudioType");
        return audioFocus.getType();
    }

    @Override
    public void deliver(HasValue target, Object data) {
        // A data object that is not a Map throws ClassCastException here.
        final Map<String, Object> map = (Map<String, Object>) data;

        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/onDispatch to: " + target + " data: " + map);
        final int value = target.getValue();
        final AudioTarget audioTarget;
        // The target value decides the path: 0 goes to IVI and 1 goes to APP. Any other value,
        // such as 2, throws IllegalArgumentException before the switch.
        if (value == 0) {
            audioTarget = AudioTarget.IVI;
        } else if (value == 1) {
            audioTarget = AudioTarget.APP;
        } else {
            throw new IllegalArgumentException("Unsupported value");
        }
        switch (audioTarget) {
            case IVI:
                final AudioRequestEvent request = (AudioRequestEvent) map.get("com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST");
                // When the request entry is missing, only an error is logged and the callback is
                // not called.
                if (request == null) {
                    Logger.logError(logComponent, "AudioFocusStateMachine/" + "onDispatch: KEY_AUDIO_FOCUS_REQUEST is null");
                } else {
                    // The third argument is audioFocus's verdict on the request's data.
                    callback.onAudioFocusRequest(getAudioType(),
                        request,
                        audioFocus.evaluate(request.getData()));
                }
                break;
            case APP:
                final AudioStatusEvent response = (AudioStatusEvent) map.get("com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE");
                final ClientId clientId = (ClientId) map.get("com.bosch.audiofocus.KEY_CLIENT_ID");
                // The response is checked before the client id, and both must be present for the
                // callback to be called.
                if (response == null) {
                    Logger.logError(logComponent, "AudioFocusStateMachine/" + "onDispatch: KEY_AUDIO_FOCUS_RESPONSE is null");
                } else if (clientId == null) {
                    Logger.logError(logComponent, "AudioFocusStateMachine/" + "onDispatch: KEY_CLIENT_ID is null");
                } else {
                    callback.onAudioFocusResponse(getAudioType(),
                        clientId,
                        response);
                }
                break;
            default:
                Logger.logDebug(logComponent, "Unhandled target: " + target);
        }
    }

    @Override
    public void start(final Dispatcher<Action<AudioEventType, ? extends Object>,
        List<AudioRequestEvent>, ResultCallback2<Map<String, Object>>> dispatcher,
                      List<AudioRequestEvent> context) {
        super.start(dispatcher, context);
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/started");
    }

    @Override
    public boolean check() {
        // Maps the base class's current state to a ConnectionState and compares it with OPENED.
        boolean isOpened = (ConnectionState.fromHandler(getCurrentState()) == ConnectionState.OPENED);
        Logger.logDebug(logComponent, "AudioFocusStateMachine/" + audioFocus + "/isOpened: " + isOpened);
        return isOpened;
    }
}
