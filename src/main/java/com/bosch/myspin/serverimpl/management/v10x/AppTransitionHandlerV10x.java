/*
 * Sends fixed transition packets for the transition logic in AppTransitionHandlerBase, which
 * decides when each hook runs. Four packets are built once for the class and reused by every
 * instance. Each hook logs, hands its packet to the injected sender, and then reports the matching
 * AppTransitionEvent back to the base through onTransitionPacketSent.
 */
package com.bosch.myspin.serverimpl.management.v10x;

import protocol.AppTransitionPacket;

import com.bosch.myspin.serverimpl.management.common.AppTransitionHandlerBase;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Class that handles screen transitions using transition messages.
 */
class AppTransitionHandlerV10x extends AppTransitionHandlerBase {

    private static final Logger.LogComponent TAG = Logger.LogComponent.AppTransitions;
    private static final String LOG_CLASS = "AppTransitionHandlerV10x/";

    /**
     * Shared by all instances and set only in the static block, so every send reuses the same
     * object.
     */
    private static final AppTransitionPacket TRANSITION_BEGINS = new AppTransitionPacket();
    private static final AppTransitionPacket TRANSITION_ENDS = new AppTransitionPacket();
    private static final AppTransitionPacket INACTIVE_BEGINS = new AppTransitionPacket();
    private static final AppTransitionPacket INACTIVE_ENDS = new AppTransitionPacket();

    // Type 2 marks a transition, type 3 an inactive phase; state 1 begins it, state 0 ends it.
    static {
        TRANSITION_BEGINS.transitionType = 2;
        TRANSITION_BEGINS.state.setValue(1);

        TRANSITION_ENDS.transitionType = 2;
        TRANSITION_ENDS.state.setValue(0);

        INACTIVE_BEGINS.transitionType = 3;
        INACTIVE_BEGINS.state.setValue(1);

        INACTIVE_ENDS.transitionType = 3;
        INACTIVE_ENDS.state.setValue(0);
    }

    /**
     * Platform specific transition message sender.
     */
    private AppTransitionSender<AppTransitionPacket> mTransitionSender;

    /**
     * Initializes instance of {@link AppTransitionHandlerV10x}
     * 
     * @param transitionSender platform specific message sender.
     */
    AppTransitionHandlerV10x(AppTransitionSender<AppTransitionPacket> transitionSender) {
        // Rejected up front because every send method dereferences the sender without a check.
        if (transitionSender == null) {
            throw new IllegalArgumentException("transitionSender is null!");
        }
        mTransitionSender = transitionSender;
    }

    @Override
    protected void sendInactiveBegins(int onscreenAppId) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_BEGINS");
        // The event is reported only after the sender call returns, so if sending throws, the base
        // is never told.
        mTransitionSender.sendAppTransitionPacket(INACTIVE_BEGINS);
        onTransitionPacketSent(AppTransitionEvent.InactiveBegins);

    }

    @Override
    protected void sendInactiveEnds(int onscreenAppId) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_ENDS");
        // The same packet is sent whatever app id is passed, because the id never reaches the
        // packet.
        mTransitionSender.sendAppTransitionPacket(INACTIVE_ENDS);
        onTransitionPacketSent(AppTransitionEvent.InactiveEnds);

    }

    @Override
    protected void sendTransitionBegins(int newOnscreenAppId) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_BEGINS");
        // The new onscreen app id is likewise not part of the packet; only type 2 with state 1 is
        // sent.
        mTransitionSender.sendAppTransitionPacket(TRANSITION_BEGINS);
        onTransitionPacketSent(AppTransitionEvent.TransitionBegins);

    }

    @Override
    protected void sendTransitionEnds(int newOnscreenAppId) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_ENDS");
        // Closes the phase opened by TRANSITION_BEGINS, using type 2 with state 0.
        mTransitionSender.sendAppTransitionPacket(TRANSITION_ENDS);
        onTransitionPacketSent(AppTransitionEvent.TransitionEnds);

    }

}
