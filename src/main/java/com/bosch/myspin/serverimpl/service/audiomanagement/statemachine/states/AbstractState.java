/*
 * Shared base for the audio focus states. handleAction sends request data to handleRequest and
 * everything else to handleResponse. On entry a state takes over the requests passed along with
 * the transition, plus the callback and the transition listener, and on leaving it drops all
 * three. The helper methods wrap outgoing data in maps under the keys that
 * AudioFocusStateMachine.onDispatch reads, and ask the listener to move to another state, handing
 * over a list of requests.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.common.statemachine.OnTransitionListener;
import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState;
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusData;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.Action;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.AudioFocusTarget;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.DispatcherCallback;
import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.utils.Logger.LogComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractState
        implements BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>> {
    static final LogComponent TAG = LogComponent.AudioManagement;
    private DispatcherCallback<Map<String, Object>> dispatcherCallback;
    private OnTransitionListener<BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>>, List<AudioFocusRequest>> listener;
    /**
     * Pending requests for this state. The list is filled from the transition list on entry,
     * handed to the next state through makeTransition, and cleared in onLeaveState.
     */
    final List<AudioFocusRequest> requests = new ArrayList<>();

    @Override
    public void handleAction(final Action<ActionType, ? extends AudioFocusData> action) {
        final ActionType actionType = action.getType();

        // Data that is not a request is cast to a response, so any other data type would fail with
        // a ClassCastException.
        if (action.getData() instanceof AudioFocusRequest) {
            handleRequest(actionType, (AudioFocusRequest) action.getData());
        } else {
            handleResponse(actionType, (AudioFocusResponse) action.getData());
        }
    }

    @Override
    public void onEnterState(final List<AudioFocusRequest> transitionActions, final DispatcherCallback<Map<String, Object>> dispatcherCallback,
                             final OnTransitionListener<BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>>, List<AudioFocusRequest>> listener) {
        // The list must not be null. Requests are added to whatever the list holds, but
        // onLeaveState empties it, so on a normal entry it starts empty.
        requests.addAll(transitionActions);
        this.dispatcherCallback = dispatcherCallback;
        this.listener = listener;
    }

    String getLogClassTag() {
        return this.getClass().getSimpleName() + "/";
    }

    protected abstract void handleRequest(final ActionType actionType, final AudioFocusRequest request);

    protected abstract void handleResponse(final ActionType actionType, final AudioFocusResponse response);

    void makeTransition(final State newState, final AudioFocusRequest... transitionActions) {
        if (listener != null) {
            // A call with no varargs passes an empty array, not null, so the next state receives
            // an empty list. The list from Arrays.asList is fixed-size, and the next state copies
            // it into its own list.
            listener.onTransition(newState.get(),
                    (transitionActions == null ? new ArrayList<>() : Arrays.asList(transitionActions)));
        } else {
            Logger.logWarning(TAG, getLogClassTag() + "makeTransition: dispatcherCallback == null");
        }
    }

    /**
     * Sends a response to one client through the APP target. If no callback is set because the
     * state has not been entered or has already been left, only a warning is logged.
     */
    void notifyAppAbout(final ClientId clientId, final AudioFocusResponse response) {
        if (dispatcherCallback != null) {
            final Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("com.bosch.audiofocus.KEY_CLIENT_ID", clientId);
            dataMap.put("com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE", response);

            dispatcherCallback.onDispatch(AudioFocusTarget.APP, dataMap);
        } else {
            Logger.logWarning(TAG, getLogClassTag() + "notifyAppAbout: dispatcherCallback == null");
        }
    }

    @Override
    public void onLeaveState() {
        // Clearing here means a state object carries no requests, callback or listener from a
        // previous entry into its next one.
        requests.clear();
        dispatcherCallback = null;
        listener = null;
    }

    void sendReleaseToIVI() {
        // The release is built under a fixed IVI client id with control Release, because no app
        // client owns it.
        sendRequestToIVI(new AudioFocusRequest(new ClientId("IVI", 0), AudioControl.Release));
    }

    void sendRequestToIVI(final AudioFocusRequest request) {
        if (dispatcherCallback != null) {
            final Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST", request);

            // The map holds only the request, and the IVI id is added later by
            // AudioFocusStateMachine.onDispatch.
            dispatcherCallback.onDispatch(AudioFocusTarget.IVI, dataMap);
        } else {
            Logger.logWarning(TAG, getLogClassTag() + "notifyAppAbout: dispatcherCallback == null");
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + hashCode();
    }
}
