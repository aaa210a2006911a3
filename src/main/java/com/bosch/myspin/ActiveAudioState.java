/*
 * Tracks the audio connection while clients hold open audio requests, and reacts to client open
 * and close requests and to service release or loss events. It keeps the pending request list set
 * up by the base handler. An open request adds to that list. When the last request is closed, a
 * release is sent and the state moves to RELEASING. A service release moves it to IDLE, and a
 * service loss moves it to SUSPENDED. Affected clients are notified at each step.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every instance counts as the same state, because equality depends only on the type.
 */
class ActiveAudioState extends AudioFocusHandler {

    /**
     * An empty request list means no client needs audio, so a release is sent at once and the
     * state moves on.
     */
    @Override
    public void initialize(Object pendingRequests, Object callback, StateMachine machine) {
        List requests = (List)pendingRequests;
        super.setup(requests, (ResultCallback2)callback, machine);
        if (requests.isEmpty()) {
            sendInitialRelease();
            makeTransition(ConnectionState.RELEASING);
        }
    }


    @Override
    public boolean equals(Object object)
    {
        // Any two instances are equal, so the state machine can compare states by type alone.
        return (object instanceof ActiveAudioState);
    }

    @Override
    public int hashCode()
    {
        // A fixed hash keeps all equal instances consistent with equals.
        return ConnectionState.OPENED.hashCode();
    }


    @Override
    public void handleRequest(AudioEventType type, AudioRequestEvent event) {
        switch (type) {
            // The open is confirmed to the client right away with NoError; the request is then
            // kept until the client closes it.
            case OpenRequest: {
                notifyAppAbout(event.getClientId(), new AudioStatusEvent(AudioStatus.Open, AudioRequestResult.NoError));
                // A repeated open from the same client adds another entry, and one later close
                // removes them all.
                pendingRequests.add(event);
                break;
            }
            case CloseRequest: {
                notifyAppAbout(event.getClientId(), new AudioStatusEvent(AudioStatus.Close, AudioRequestResult.NoError));

                // Removing through the iterator avoids ConcurrentModificationException while the
                // list is being scanned.
                for (Iterator<AudioRequestEvent> iterator = pendingRequests.iterator(); iterator.hasNext();) {
                    if (iterator.next().getClientId().equals(event.getClientId())) {
                        iterator.remove();
                    }
                }

                // The release is only sent once the last client has closed.
                if (pendingRequests.isEmpty()) {
                    sendInitialRelease();
                    makeTransition(ConnectionState.RELEASING);
                }

                break;
            }
            default:
                Logger.logWarning(logComponent, getLogPrefix() + "handleAction(" + type + ") status: unhandled");
        }
    }

    @Override
    public void handleResponse(AudioEventType type, AudioStatusEvent event) {
        // A set of client IDs makes sure a client with several pending requests is notified only
        // once.
        HashSet<ClientId> notified = new HashSet<ClientId>();
        switch (type) {
            case ServiceRelease: {
                for (AudioRequestEvent request: pendingRequests) {
                    notified.add(request.getClientId());
                }
                for (ClientId clientId: notified) {
                    notifyAppAbout(clientId, event);
                }
                // The list is cleared before moving to IDLE, so no request is carried into the
                // idle state.
                pendingRequests.clear();
                makeTransition(ConnectionState.IDLE);
                break;
            }
            case ServiceLost: {
                for (AudioRequestEvent request: pendingRequests) {
                    notified.add(request.getClientId());
                }
                for (ClientId clientId: notified) {
                    notifyAppAbout(clientId, event);
                }
                // The pending requests are not cleared here; a copy of them goes to SUSPENDED so
                // they can be resumed later.
                makeTransition(ConnectionState.SUSPENDED, pendingRequests.toArray(new AudioRequestEvent[0]));
                break;
            }
            default:
                Logger.logWarning(logComponent, getLogPrefix() + "handleAction(" + type + ") status: unhandled");
        }
    }

    /**
     * Does the same work as initialize for callers that pass typed arguments.
     */
    @Override
    public void setup(List<AudioRequestEvent> pendingRequests, ResultCallback2<Map<String, Object>> callback, StateMachine<Dispatcher<Action<AudioEventType, ? extends Object>, List<AudioRequestEvent>, ResultCallback2<Map<String, Object>>>, List<AudioRequestEvent>> machine) {
        super.setup(pendingRequests, callback, machine);
        if (pendingRequests.isEmpty()) {
            sendInitialRelease();
            makeTransition(ConnectionState.RELEASING);
        }
    }
}
