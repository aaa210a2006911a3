/*
 * The starting state, in which no focus is held or requested. A request is sent to the IVI and
 * moves the machine to REQUESTING, carrying every pending request with it. A release is answered
 * at once with Close, because there is nothing to give up. Requests carried in from another state
 * are restarted as soon as this state is entered.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.common.statemachine.OnTransitionListener;
import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusData;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.Action;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.DispatcherCallback;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;
import java.util.Map;

public class IdleState extends AbstractState {

    @Override
    public void onEnterState(final List<AudioFocusRequest> transitionActions, final DispatcherCallback<Map<String, Object>> dispatcherCallback,
                             final OnTransitionListener<BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>>, List<AudioFocusRequest>> listener) {
        super.onEnterState(transitionActions, dispatcherCallback, listener);

        // Requests left over from the previous state, for example ones queued while releasing, are
        // resumed at once. With two queued requests A and B, only A is sent to the IVI, but both A
        // and B move on to REQUESTING.
        if (!transitionActions.isEmpty()) {
            AudioFocusRequest initialRequest = transitionActions.get(0);
            sendRequestToIVI(initialRequest);
            makeTransition(State.REQUESTING, transitionActions.toArray(new AudioFocusRequest[0]));
        } else {
            Logger.logInfo(TAG, getLogClassTag() + "onEnterState waiting for actions");
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // All IdleState instances compare equal, and this agrees with hashCode, which returns the
        // same value for each.
        return obj instanceof IdleState;
    }

    @Override
    public void handleRequest(final ActionType actionType, final AudioFocusRequest request) {
        switch (actionType) {
            case REQUEST:
                // The new request is added before the transition so it is part of the list handed
                // to REQUESTING, along with anything already pending.
                requests.add(request);
                sendRequestToIVI(request);
                makeTransition(State.REQUESTING, requests.toArray(new AudioFocusRequest[0]));
                break;

            case RELEASE:
                // The client receives Close with NoError at once, without any message to the IVI.
                notifyAppAbout(request.getClientId(), new AudioFocusResponse(AudioStatus.Close, AudioRequestResult.NoError));
                break;

            default:
                Logger.logWarning(TAG, getLogClassTag() + actionType + " status: unhandled");
        }
    }

    @Override
    public void handleResponse(final ActionType actionType, final AudioFocusResponse response) {
        // No IVI response is expected in this state, so every response is only logged.
        Logger.logWarning(TAG, getLogClassTag() + actionType + " status: unhandled");
    }

    @Override
    public int hashCode() {
        return State.IDLE.hashCode();
    }
}
