/*
 * Turns app transition and inactivity events from the base handler into one of four prebuilt
 * AppTransitionPacket instances and sends it through the supplied sender. After sending, it
 * reports which event went out via onTransitionPacketSent. Each send method pairs one packet with
 * its matching AppTransitionEvent. The packets are static, configured once in the class
 * initializer and shared by every instance.
 */
package com.bosch.myspin.serverimpl.management.v11x;

import protocolv11x.AppTransitionPacket;

import com.bosch.myspin.serverimpl.management.common.AppTransitionHandlerBase;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * This class sends {@link AppTransitionPacket}s via mySPIN Protocol V11x
 * corresponding to the several events, which occur during app. transitions
 */
class AppTransitionHandlerV11x extends AppTransitionHandlerBase {

    /** LOG TAG */
    private static final String LOG_CLASS = "AppTransitionHandlerV11x/";

    /** The {@link Logger.LogComponent#AppTransitions} object for own logging specifics */
    private static final Logger.LogComponent TAG = Logger.LogComponent.AppTransitions;

    /**
     * These fields are declared before the static block, so they are already constructed when that
     * block sets their type and state.
     */
    private static final AppTransitionPacket TRANSITION_BEGINS = new AppTransitionPacket();
    private static final AppTransitionPacket TRANSITION_ENDS = new AppTransitionPacket();
    private static final AppTransitionPacket INACTIVE_BEGINS = new AppTransitionPacket();
    private static final AppTransitionPacket INACTIVE_ENDS = new AppTransitionPacket();
    /**
     * The {@link AppTransitionSender} object to send packages with
     */
    private AppTransitionSender<AppTransitionPacket> mTransitionSender;

    /** Constructor of an {@link AppTransitionHandlerV11x} to send app. transition packets
     *
     * @param transitionSender
     *            The object to send the packets to the accessory
     */
    AppTransitionHandlerV11x(final AppTransitionSender<AppTransitionPacket> transitionSender) {
        // A missing sender is reported at construction rather than on the first transition.
        if (transitionSender == null) {
            throw new IllegalArgumentException("transitionSender is null!");
        }
        mTransitionSender = transitionSender;
    }

    @Override
    protected void sendInactiveBegins(final int animationDuration) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_BEGINS");
        // The packet is sent first and the event reported afterwards, so if sending throws,
        // onTransitionPacketSent is not reached.
        mTransitionSender.sendAppTransitionPacket(INACTIVE_BEGINS);
        onTransitionPacketSent(AppTransitionEvent.InactiveBegins);
    }

    @Override
    protected void sendInactiveEnds(final int animationDuration) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_ENDS");
        mTransitionSender.sendAppTransitionPacket(INACTIVE_ENDS);
        onTransitionPacketSent(AppTransitionEvent.InactiveEnds);
    }

    @Override
    protected void sendTransitionBegins(final int animationDuration) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_BEGINS");
        mTransitionSender.sendAppTransitionPacket(TRANSITION_BEGINS);
        onTransitionPacketSent(AppTransitionEvent.TransitionBegins);
    }

    @Override
    protected void sendTransitionEnds(final int animationDuration) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_ENDS");
        mTransitionSender.sendAppTransitionPacket(TRANSITION_ENDS);
        onTransitionPacketSent(AppTransitionEvent.TransitionEnds);
    }

    static {
        // type 2: transition, type 3: inactive; state 1: begins, state 0: ends
        TRANSITION_BEGINS.type = 2;
        // Because the packets are shared, any later change to their fields would affect every
        // handler instance and every following send.
        TRANSITION_BEGINS.state.setValue(1);

        TRANSITION_ENDS.type = 2;
        TRANSITION_ENDS.state.setValue(0);

        INACTIVE_BEGINS.type = 3;
        INACTIVE_BEGINS.state.setValue(1);

        INACTIVE_ENDS.type = 3;
        INACTIVE_ENDS.state.setValue(0);
    }

}
