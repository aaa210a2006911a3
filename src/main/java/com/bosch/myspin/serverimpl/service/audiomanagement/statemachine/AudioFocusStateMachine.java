/*
 * Manages audio focus for a single audio type by passing each incoming action to the current state
 * of the base state machine and sending that state's outgoing messages on to the
 * AudioEventDispatcher. The constructor registers this object as the base machine's dispatcher
 * callback, so a state's outgoing message comes back into onDispatch as a target plus a data map.
 * onDispatch reads a request from that map for the IVI target, or a response and a client id for
 * the APP target, and passes them to the dispatcher. isOpened reports whether the machine is in
 * the OPENED state.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine;

import com.bosch.myspin.serverimpl.common.statemachine.BaseStateMachine;
import com.bosch.myspin.serverimpl.common.statemachine.Target;
import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState;
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioEventDispatcher;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusData;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusManager;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioTypeIdProvider;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.Action;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states.State;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.AudioFocusTarget;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.DispatcherCallback;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.Logger.LogComponent;

import java.util.List;
import java.util.Map;

/**
 * <i>Please note:</i> The {@link #getType()} method returns the {@link AudioType} which is managed by this
 * StateMachine. A StateMachine instance can only manage a single AudioType.
 */
public class AudioFocusStateMachine
        extends BaseStateMachine<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>>
        implements AudioFocusManager.AudioFocusStatusProvider, DispatcherCallback<Map<String, Object>> {
    private static final String LOG_CLASS = "AudioFocusStateMachine/";
    private static final LogComponent TAG = LogComponent.AudioManagement;
    private final AudioEventDispatcher dispatcher;
    /**
     * Holds the managed audio type and builds the per-control ids that IVI dispatches need. Its
     * string form labels every log line, so messages from machines for different types can be told
     * apart.
     */
    private final AudioTypeIdProvider requestId;

    @Override
    public void handleAction(final Action<ActionType, ? extends AudioFocusData> action) {
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/handleAction: " + action);
        super.handleAction(action);
    }

    @Override
    public void onDispatch(Target target, Map<String, Object> data) {
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/onDispatch to: " + target + " data: " + data);
        // The target comes back from the states as a generic Target, so its value is mapped to
        // AudioFocusTarget before the switch can use the enum constants.
        AudioFocusTarget audioFocusTarget = AudioFocusTarget.valueOf(target.getValue());
        switch (audioFocusTarget) {
            case IVI:
                // This key must match the one AbstractState.sendRequestToIVI writes, or the lookup
                // returns null and nothing reaches the IVI.
                AudioFocusRequest request = (AudioFocusRequest) data.get(
                        "com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST");

                if (request != null) {
                    // The id depends on the request's audio control, so an open request and a
                    // release of the same type can be sent with different ids.
                    dispatcher.dispatch(getType(), request, requestId.provideIdForAudioControl(request.getAudioControl()));
                } else
                    Logger.logError(TAG, LOG_CLASS + "onDispatch: KEY_AUDIO_FOCUS_REQUEST is null");
                break;
            case APP:
                AudioFocusResponse response = (AudioFocusResponse) data.get(
                        "com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE");
                // Both keys are written together by AbstractState.notifyAppAbout. If either value
                // is missing, an error is logged and the client receives nothing.
                ClientId clientId = (ClientId) data.get("com.bosch.audiofocus.KEY_CLIENT_ID");

                if (response == null)
                    Logger.logError(TAG, LOG_CLASS + "onDispatch: KEY_AUDIO_FOCUS_RESPONSE is null");
                else if (clientId == null)
                    Logger.logError(TAG, LOG_CLASS + "onDispatch: KEY_CLIENT_ID is null");
                else
                    dispatcher.dispatch(getType(), clientId, response);
                break;
            default:
                // Any other target is logged at debug level and dropped.
                Logger.logDebug(TAG, "Unhandled target: " + target);
        }
    }

    @Override
    public void start(BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>> initialState, List<AudioFocusRequest> transitionActions) {
        // The base start runs first, so the log line appears only after the initial state has been
        // entered.
        super.start(initialState, transitionActions);
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/started");
    }

    public AudioFocusStateMachine(AudioType type, AudioEventDispatcher dispatcher) {
        // The base class uses this registration to deliver state output to onDispatch. Without it,
        // messages from the states would have nowhere to go.
        setDispatcher(this);
        this.dispatcher = dispatcher;
        // The audio type lives only inside the provider, and getType reads it back from there.
        this.requestId = new AudioTypeIdProvider(type);
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/created");
    }

    public AudioType getType() {
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/getAudioType");
        return requestId.getAudioType();
    }

    @Override
    public boolean isOpened() {
        // The current state is converted to the State enum, so the check holds only while the
        // machine sits in OPENED, and not while it is requesting, suspended or releasing.
        boolean opened = State.valueOf(getCurrentState()) == State.OPENED;
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/isOpened: " + opened);
        return opened;
    }

    @Override
    public void stop() {
        // Logging follows super.stop, so the message confirms that the stop has finished.
        super.stop();
        Logger.logDebug(TAG, LOG_CLASS + requestId + "/stopped");
    }
}
