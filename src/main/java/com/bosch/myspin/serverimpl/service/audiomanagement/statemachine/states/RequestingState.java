/*
 * Collects audio focus requests while a response to a pending focus request is still outstanding.
 * REQUEST actions are queued in the inherited requests collection. RELEASE removes a client's
 * queued entries and confirms each removal with Close. The first REJECT or OPEN response is
 * forwarded to every queued request, and the machine then moves to IDLE or OPENED.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Iterator;

class RequestingState extends AbstractState {

    RequestingState() { }

    /**
     * Equality depends only on the class, and the hash reuses State.REQUESTING's hash, so all
     * instances are equal and hash alike.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof RequestingState;
    }

    @Override
    public int hashCode() {
        return State.REQUESTING.hashCode();
    }

    @Override
    public void handleRequest(ActionType action, AudioFocusRequest data) {
        switch (action) {
            case REQUEST:
                // Entries are appended without checking for an existing entry from the same
                // client.
                requests.add(data);
                break;
            case RELEASE:
                // The iterator's remove is used so that entries can be dropped during the loop.
                // Each matching entry sends its own Close, so a client with two queued entries
                // gets two Close notifications. No transition happens here, even if the queue ends
                // up empty.
                Iterator<AudioFocusRequest> iterator = requests.iterator();
                while (iterator.hasNext()) {
                    AudioFocusRequest req = iterator.next();
                    if (req.getClientId().equals(data.getClientId())) {
                        AudioFocusResponse response = new AudioFocusResponse(AudioStatus.Close, AudioRequestResult.NoError);
                        notifyAppAbout(req.getClientId(), response);
                        iterator.remove();
                    }
                }
                break;
            default:
                Logger.logWarning(AbstractState.TAG, getLogClassTag() + "handleAction(" + action + ") status: unhandled");
        }
    }

    @Override
    public void handleResponse(ActionType actionType, AudioFocusResponse data) {
        switch (actionType) {
            case REJECT:
                for (AudioFocusRequest request : requests) {
                    notifyAppAbout(request.getClientId(), data);
                }
                // A rejected request grants nothing, so the queue is emptied before returning to
                // IDLE.
                requests.clear();
                makeTransition(State.IDLE);
                break;
            case OPEN:
                for (AudioFocusRequest request : requests) {
                    notifyAppAbout(request.getClientId(), data);
                }
                // On OPEN the queue is not cleared; its entries are handed to the OPENED state as
                // an array.
                makeTransition(State.OPENED, requests.toArray(new AudioFocusRequest[] {}));
                break;
            default:
                Logger.logWarning(AbstractState.TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
        }
    }
}
