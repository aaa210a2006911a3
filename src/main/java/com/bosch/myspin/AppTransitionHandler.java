package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Handles app transition events for protocol version 10.x and forwards
 * them to a callback.
 */
class AppTransitionHandler extends AppTransitionHandlerBase {
    /** Instance of a Log-component */
    private static final Logger.LogComponent logComponent2 = Logger.LogComponent.AppTransitions;

    /** Message that indicates that an application transition begins */
    private static final TransitionEvent transitionBeginsEvent = new TransitionEvent();
    private static final TransitionEvent transitionEndsEvent = new TransitionEvent();
    private static final TransitionEvent inactiveBeginsEvent = new TransitionEvent();
    private static final TransitionEvent inactiveEndsEvent = new TransitionEvent();
    static {
        // pre-initialize static messages
        transitionBeginsEvent.type = 2;
        // Type 2 events mark transitions and type 3 events mark inactivity. Data 1 means begins
        // and 0 means ends.
        transitionBeginsEvent.data.value = 0x01;

        transitionEndsEvent.type = 2;
        transitionEndsEvent.data.value = 0x00;

        inactiveBeginsEvent.type = 3;
        // The inactive events copy the transition data values, so both pairs use the same begin
        // and end codes.
        inactiveBeginsEvent.data.value = transitionBeginsEvent.data.value;

        inactiveEndsEvent.type = 3;
        inactiveEndsEvent.data.value = transitionEndsEvent.data.value;
    }

    private Callback<TransitionEvent> callback;

    /**
     * Creates a new {@link AppTransitionHandler} instance with a callback that
     * receives each transition event.
     * 
     * @param callback the {@link Callback} that should be called on each
     *            update.
     */
    AppTransitionHandler(Callback<TransitionEvent> callback) {
        super();
        // The callback must be non-null, because every handler method calls it without a check.
        this.callback = callback;
    }

    @Override
    protected void onInactive(int transitionInfo) {
        Logger.logDebug(logComponent2,
                "AppTransitionHandlerV10x/INACTIVE_BEGINS");
        // The same static event objects are passed on every call and shared by all instances, so a
        // callback that changes one alters later events.
        callback.onResult(inactiveBeginsEvent);
        notifyTransitionEvent(TransitionType.InactiveBegins);
    }

    @Override
    protected void onTransitionEnd(int transitionInfo) {
        Logger.logDebug(logComponent2,
                "AppTransitionHandlerV10x/INACTIVE_ENDS");
        // The callback receives the event before notifyTransitionEvent runs.
        callback.onResult(inactiveEndsEvent);
        notifyTransitionEvent(TransitionType.InactiveEnds);
    }

    @Override
    protected void onTransitionCancel(int transitionInfo) {
        Logger.logDebug(logComponent2,
                "AppTransitionHandlerV10x/TRANSITION_BEGINS");
        callback.onResult(transitionBeginsEvent);
        notifyTransitionEvent(TransitionType.TransitionBegins);
    }

    @Override
    protected void onTransitionBegin(int transitionInfo) {
        Logger.logDebug(logComponent2,
                "AppTransitionHandlerV10x/TRANSITION_ENDS");
        callback.onResult(transitionEndsEvent);
        notifyTransitionEvent(TransitionType.TransitionEnds);
    }
}
