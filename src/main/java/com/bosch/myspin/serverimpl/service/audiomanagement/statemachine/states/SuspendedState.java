/*
 * Handles audio focus while it is suspended. New requests are rejected at once and are not queued.
 * A release confirms Close to the client and drops its entries, and once none remain a release is
 * sent and the machine moves to RELEASING. A CLOSE or OPEN response is passed once to each
 * distinct queued client. CLOSE then empties the queue and goes to IDLE, while OPEN resumes OPENED
 * with the queue.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class SuspendedState extends AbstractState {

    SuspendedState() {
    }

    /**
     * Equality depends only on the class, and the hash reuses State.SUSPENDED's hash.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SuspendedState;
    }

    @Override
    public int hashCode() {
        return State.SUSPENDED.hashCode();
    }

    @Override
    public void handleRequest(ActionType action, AudioFocusRequest data) {
        AudioFocusResponse response;
        switch (action) {
            case REQUEST:
                // A rejected request is only answered, so it never enters the queue or changes
                // state.
                response = new AudioFocusResponse(AudioStatus.Reject, AudioRequestResult.NoError);
                notifyAppAbout(data.getClientId(), response);
                break;
            case RELEASE:
                // Close is sent before the queue is searched, so a client with no queued entry
                // still receives one.
                response = new AudioFocusResponse(AudioStatus.Close, AudioRequestResult.NoError);
                notifyAppAbout(data.getClientId(), response);
                Iterator<AudioFocusRequest> iterator = requests.iterator();
                while (iterator.hasNext()) {
                    AudioFocusRequest req = iterator.next();
                    if (req.getClientId().equals(data.getClientId())) {
                        iterator.remove();
                    }
                }
                // This also fires when the queue was already empty before this release. For
                // example, a release from an unknown client with an empty queue still sends the
                // release and moves to RELEASING.
                if (requests.isEmpty()) {
                    sendReleaseToIVI();
                    makeTransition(State.RELEASING);
                }
                break;
            default:
                Logger.logWarning(AbstractState.TAG, getLogClassTag() + "handleAction(" + action + ") status: unhandled");
        }
    }

    @Override
    public void handleResponse(ActionType actionType, AudioFocusResponse data) {
        // A set of ids means a client with several entries is notified once. For example, queued
        // entries A, A, B produce two notifications, not three.
        Set<ClientId> idList = new HashSet<>();
        switch (actionType) {
            case CLOSE:
                for (AudioFocusRequest r : requests) {
                    idList.add(r.getClientId());
                }
                for (ClientId i : idList) {
                    notifyAppAbout(i, data);
                }
                // CLOSE ends focus, so the queue is emptied. OPEN keeps it and passes it to
                // OPENED.
                requests.clear();
                makeTransition(State.IDLE);
                break;
            case OPEN:
                for (AudioFocusRequest r : requests) {
                    idList.add(r.getClientId());
                }
                for (ClientId i : idList) {
                    notifyAppAbout(i, data);
                }
                makeTransition(State.OPENED, requests.toArray(new AudioFocusRequest[] {}));
                break;
            default:
                Logger.logWarning(AbstractState.TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
        }
    }
}
