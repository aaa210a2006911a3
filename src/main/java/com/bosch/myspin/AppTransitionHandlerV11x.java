package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Handler class for all application visibility transition events for V 1.1.x versions.
 */
class AppTransitionHandlerV11x extends AppTransitionHandlerBase {


    // Private members //
    /** Component used for logging. */
    private static final Logger.LogComponent LOG_COMPONENT = Logger.LogComponent.AppTransitions;

    /** listener to communicate out the gathered transition events. */
    private Callback<TransitionStateMessage> listener;
    /** Predefined static {@link TransitionStateMessage} for the transition begin. */
    private static final TransitionStateMessage transitionBeginsState = new TransitionStateMessage();
    /**
     * These four messages are shared by every instance and every listener, so a listener that
     * changes one changes what later notifications carry.
     */
    static
    {
        transitionBeginsState.type = 2;
        transitionBeginsState.phase.value = 1;
    }

    /** Predefined static {@link TransitionStateMessage} for the transition end. */
    private static final TransitionStateMessage transitionEndsState = new TransitionStateMessage();
    static
    {
        transitionEndsState.type = 2;
        transitionEndsState.phase.value = 0;
    }

    /** Predefined static {@link TransitionStateMessage} for the inactive begin. */
    private static final TransitionStateMessage inactiveBeginsState = new TransitionStateMessage();
    static
    {
        inactiveBeginsState.type = 3;
        // Static initializers run in textual order, so the transition phases are already set here.
        // Inactive begin is 1 and inactive end is 0, the same as for transitions.
        inactiveBeginsState.phase.value = transitionBeginsState.phase.value;
    }

    /** Predefined static {@link TransitionStateMessage} for the inactive end. */
    private static final TransitionStateMessage inactiveEndsState = new TransitionStateMessage();
    static
    {
        inactiveEndsState.type = 3;
        inactiveEndsState.phase.value = transitionEndsState.phase.value;
    }

    /**
     * Constructor.
     * @param listener callback informed of all {@link TransitionStateMessage} influencing changes
     */
    AppTransitionHandlerV11x(final Callback<TransitionStateMessage> listener) {
        // Must be non-null, since every handler calls it without a check.
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    protected void onInactive(final int event) {
        Logger.logDebug(LOG_COMPONENT, "AppTransitionHandlerV11x/INACTIVE_BEGINS");
        // The listener is told before notifyTransitionEvent runs; the event argument is not used.
        listener.onResult(inactiveBeginsState);
        notifyTransitionEvent(TransitionEvent.InactiveBegins);
    }

    /** {@inheritDoc} */
    @Override
    protected void onTransitionEnd(final int event) {
        Logger.logDebug(LOG_COMPONENT, "AppTransitionHandlerV11x/INACTIVE_ENDS");
        listener.onResult(inactiveEndsState);
        notifyTransitionEvent(TransitionEvent.InactiveEnds);
    }

    /** {@inheritDoc} */
    @Override
    protected void onTransitionCancel(final int event) {
        Logger.logDebug(LOG_COMPONENT, "AppTransitionHandlerV11x/TRANSITION_BEGINS");
        listener.onResult(transitionBeginsState);
        notifyTransitionEvent(TransitionEvent.TransitionBegins);
    }

    /** {@inheritDoc} */
    @Override
    protected void onTransitionBegin(final int event) {
        Logger.logDebug(LOG_COMPONENT, "AppTransitionHandlerV11x/TRANSITION_ENDS");
        listener.onResult(transitionEndsState);
        notifyTransitionEvent(TransitionEvent.TransitionEnds);
    }

}
