/*
 * Idle state of an audio-focus state machine. A new audio request is added to pendingRequests,
 * passed to notifyIvi, and the machine moves to REQUESTING carrying every queued request. A device
 * disconnect is answered with a Close status. Any other event, and every response, is only logged
 * as a warning. setup hands over at once if its entry payload already holds requests, and
 * otherwise waits.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;
import java.util.Map;

public class IdleState extends AudioFocusHandler {

    /**
     * All IdleState instances count as equal, and hashCode is taken from ConnectionState.IDLE, so
     * equal objects always share a hash.
     */
    @Override
    public boolean equals( Object o ) {
        return o instanceof IdleState;
    }

    @Override
    public int hashCode() {
        return ConnectionState.IDLE.hashCode();
    }

    @Override
    public void handleRequest( AudioEvent event, AudioRequest action ) {
        switch( event ) {
        case A_AudioRequest:
            // handle the request, store the event and transition to requesting state
            pendingRequests.add( action );
            notifyIvi( action );
            // The array holds all queued requests, not only this action, so requests left in
            // pendingRequests earlier travel along too.
            makeTransition( ConnectionState.REQUESTING, pendingRequests.toArray( new AudioRequest[pendingRequests.size()] ) );
            break;

        case A_DeviceDisconnect:
            // answer the action with a closed audio status
            sendResponse( action.getCallback(), new AudioResponse( AudioStatus.Close, AudioRequestResult.NoError ) );
            break;

        default:
            Logger.logWarning( logComponent, getLogPrefix() + event + " status: unhandled" );
            break;
        }
    }
    @Override
    public void handleResponse( AudioEvent status, AudioResponse response ) {
        Logger.logWarning( logComponent, getLogPrefix() + status + " status: unhandled" );
    }
    @Override
    public void setup( List<AudioRequest> payload, ResultCallback2<Map<String, Object>> callback,
            StateMachine<com.bosch.myspin.Dispatcher<ICompleteAction<AudioEvent, ? extends Object>, List<AudioRequest>, ResultCallback2<Map<String, Object>>>, List<AudioRequest>> machine ) {
        super.setup(payload, callback, machine);
        if( !payload.isEmpty() ) {
            // Only the first payload element goes to notifyIvi, but the whole payload is handed to
            // REQUESTING.
            notifyIvi( payload.get( 0 ) ); // directly notify the first element
            makeTransition( ConnectionState.REQUESTING, payload.toArray( new AudioRequest[payload.size()] ) );
        } else {
            Logger.logInfo( logComponent, getLogPrefix() + "onEnterState waiting for actions" );
        }
    }

}
