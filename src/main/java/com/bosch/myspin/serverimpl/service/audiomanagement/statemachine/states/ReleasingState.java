/*
 * The state entered after a release has been sent to the IVI, while its answer is still awaited.
 * New requests are queued without a reply, and releases are answered with Close and remove that
 * client's queued requests. Once the IVI answers CLOSE, the machine returns to IDLE with the
 * queue, and IDLE at once sends the first queued request to the IVI.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states;

import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusRequest;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusResponse;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.actions.ActionType;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Iterator;

class ReleasingState extends AbstractState {

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ReleasingState;
    }

    @Override
    public void handleRequest(final ActionType actionType, final AudioFocusRequest request) {
        switch (actionType) {
            case REQUEST:
                // The client gets no response here. Its request is answered only after IDLE
                // resends it and the IVI replies.
                requests.add(request);
                break;

            case RELEASE:
                notifyAppAbout(request.getClientId(), new AudioFocusResponse(AudioStatus.Close, AudioRequestResult.NoError));

                // This removes every queued request from the releasing client, so none of them is
                // carried back to IDLE.
                for (Iterator<AudioFocusRequest> iterator = requests.iterator(); iterator.hasNext(); ) {
                    AudioFocusRequest audioFocusRequest = iterator.next();
                    if (audioFocusRequest.getClientId().equals(request.getClientId()))
                        iterator.remove();
                }
                break;

            default:
                Logger.logWarning(TAG, "ReleasingState/handleAction(" + actionType + ") status: unhandled");
        }
    }

    @Override
    public void handleResponse(final ActionType actionType, final AudioFocusResponse response) {
        switch (actionType) {
            case CLOSE:
                // Passing the queue along lets IDLE restart focus for clients that asked while the
                // release was pending. An empty queue leaves IDLE waiting.
                makeTransition(State.IDLE, requests.toArray(new AudioFocusRequest[0]));
                break;

            case REJECT:
                // A REJECT is logged at error level, and the machine stays in RELEASING with its
                // queue unchanged.
                Logger.logError(TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
                break;
            default:
                Logger.logWarning(TAG, getLogClassTag() + "handleAction(" + actionType + ") status: unhandled");
        }
    }

    @Override
    public int hashCode() {
        // Returns the RELEASING hash, which keeps hashCode consistent with equals.
        return State.RELEASING.hashCode();
    }
}
