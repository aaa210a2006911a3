/*
 * Turns the base handler's four app-transition callbacks into client state packets for a single
 * listener, then reports the same event through the base class's notifyTransitionEvent. The four
 * packets are built once in a static block and shared by every instance, so each call hands the
 * listener the same object rather than a new one. Each handler method logs, delivers its packet
 * and then notifies, always in that order.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

class AppTransitionHandlerV12x extends AppTransitionHandlerBase {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.AppTransitions;
    private static final ClientStatePacket transitionBeginsEvent = new ClientStatePacket();
    private static final ClientStatePacket transitionEndsEvent = new ClientStatePacket();
    private static final ClientStatePacket inactiveBeginsEvent = new ClientStatePacket();
    private static final ClientStatePacket inactiveEndsEvent = new ClientStatePacket();
    /**
     * Set once by the constructor; the handlers dereference it without a null check, so a null
     * callback fails at the first event.
     */
    private AppTransitionHandlerBase.Callback<ClientStatePacket> listener;

    // State 2 marks a transition, state 3 an inactive phase; value 1 begins it, 0 ends it.
    static {
        transitionBeginsEvent.state = 2;
        transitionBeginsEvent.extraInfo.value = (byte) 1;
        transitionEndsEvent.state = 2;
        transitionEndsEvent.extraInfo.value = (byte) 0;
        inactiveBeginsEvent.state = 3;
        inactiveBeginsEvent.extraInfo.value = (byte) 1;
        inactiveEndsEvent.state = 3;
        inactiveEndsEvent.extraInfo.value = (byte) 0;
    }

    AppTransitionHandlerV12x(AppTransitionHandlerBase.Callback<ClientStatePacket> callback) {
        this.listener = callback;
    }

    @Override
    protected void onInactiveBegins(int state) {
        Logger.logDebug(logComponent, "AppTransitionHandlerV12x/INACTIVE_BEGINS");
        // The listener sees the packet before notifyTransitionEvent runs; the fields of the shared
        // static packet must stay unchanged, because later events and other instances hand out the
        // same object.
        this.listener.onResult(inactiveBeginsEvent);
        notifyTransitionEvent(TransitionEvent.InactiveBegins);
    }

    @Override
    protected void onInactiveEnds(int state) {
        Logger.logDebug(logComponent, "AppTransitionHandlerV12x/INACTIVE_ENDS");
        this.listener.onResult(inactiveEndsEvent);
        notifyTransitionEvent(TransitionEvent.InactiveEnds);
    }

    @Override
    protected void onTransitionBegins(int state) {
        Logger.logDebug(logComponent, "AppTransitionHandlerV12x/TRANSITION_BEGINS");
        this.listener.onResult(transitionBeginsEvent);
        notifyTransitionEvent(TransitionEvent.TransitionBegins);
    }

    @Override
    protected void onTransitionEnds(int state) {
        Logger.logDebug(logComponent, "AppTransitionHandlerV12x/TRANSITION_ENDS");
        this.listener.onResult(transitionEndsEvent);
        notifyTransitionEvent(TransitionEvent.TransitionEnds);
    }
}
