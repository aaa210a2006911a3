/*
 * The state in which the IVI has granted focus. Further requests join at once without contacting
 * the IVI. Once every client has released, a release is sent to the IVI and the machine moves to
 * RELEASING. A SUSPEND response from the IVI is passed to every client and the requests move into
 * SUSPENDED. A CLOSE response is passed to every client and the machine returns to IDLE with
 * nothing pending.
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
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.targets.DispatcherCallback;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OpenedState extends AbstractState {

    @Override
    public void onEnterState(List<AudioFocusRequest> transitionActions, DispatcherCallback<Map<String, Object>> dispatcherCallback, OnTransitionListener<BaseState<Action<ActionType, ? extends AudioFocusData>, List<AudioFocusRequest>, DispatcherCallback<Map<String, Object>>>, List<AudioFocusRequest>> listener) {
        super.onEnterState(transitionActions, dispatcherCallback, listener);

        // Entering with no requests means no client still wants focus, so the focus just granted
        // is given back at once.
        if (transitionActions.isEmpty()) {
            sendReleaseToIVI();
            makeTransition(State.RELEASING);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof OpenedState;
    }

    @Override
    public void handleRequest(final ActionType actionType, final AudioFocusRequest request) {
        switch (actionType) {
            case REQUEST:
                // Focus is already open, so the client is told Open right away and joins the
                // pending list without a message to the IVI.
                notifyAppAbout(request.getClientId(), new AudioFocusResponse(AudioStatus.Open, AudioRequestResult.NoError));
                requests.add(request);
                break;
            case RELEASE:
                notifyAppAbout(request.getClientId(), new AudioFocusResponse(AudioStatus.Close, AudioRequestResult.NoError));

                // Every request from the releasing client is removed. If client C made two
                // requests, both are removed by one release.
                for (Iterator<AudioFocusRequest> iterator = requests.iterator(); iterator.hasNext(); ) {
                    AudioFocusRequest audioFocusRequest = iterator.next();
                    if (audioFocusRequest.getClientId().equals(request.getClientId()))
                        iterator.remove();
                }

                // A release from a client with no pending request still gets Close. The IVI is
                // released only once the list becomes empty.
                if (requests.isEmpty()) {
                    sendReleaseToIVI();
                    makeTransition(State.RELEASING);
                }
                break;

            default:
                Logger.logWarning(TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
        }
    }

    @Override
    public void handleResponse(final ActionType actionType, final AudioFocusResponse response) {
        // The set removes duplicate clients, so a client with several requests receives the IVI
        // response only once.
        Set<ClientId> clients = new HashSet<>();
        switch (actionType) {
            case SUSPEND:
                for (AudioFocusRequest request : requests)
                    clients.add(request.getClientId());

                for (ClientId clientId : clients)
                    notifyAppAbout(clientId, response);

                // Requests are handed to SUSPENDED so the same clients are still tracked there.
                makeTransition(State.SUSPENDED, requests.toArray(new AudioFocusRequest[0]));
                break;
            case CLOSE:
                for (AudioFocusRequest request : requests)
                    clients.add(request.getClientId());

                for (ClientId clientId : clients)
                    notifyAppAbout(clientId, response);

                // IDLE is entered with an empty list, so it waits for new requests and does not
                // start a new IVI request.
                requests.clear();
                makeTransition(State.IDLE);
                break;

            default:
                Logger.logWarning(TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
        }
    }

    @Override
    public int hashCode() {
        // Returns the OPENED hash, which keeps hashCode consistent with equals across instances.
        return State.OPENED.hashCode();
    }
}
