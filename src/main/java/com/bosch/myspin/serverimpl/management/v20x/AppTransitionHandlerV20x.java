/*
 * Turns the base class's notifications about app transitions and inactive periods into 2.0.x
 * SystemStatePacket messages. Four prebuilt packets pair a state type with value 1 for begins or 0
 * for ends. Each send method stamps the screen ID onto its packet and hands it to the sender given
 * to the constructor. It then reports the event back to the base class through
 * onTransitionPacketSent.
 */
package com.bosch.myspin.serverimpl.management.v20x;

import packetsv20x.SystemStatePacket;

import com.bosch.myspin.serverimpl.management.common.AppTransitionHandlerBase;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Transition handler for the MySpin Protocol version 2.0.x
 */
class AppTransitionHandlerV20x extends AppTransitionHandlerBase {


    /** Constant for the class name. */
    private static final String LOG_CLASS = "AppTransitionHandlerV20x/";

    /** Standard tag for log outputs. */
    private static final Logger.LogComponent TAG = Logger.LogComponent.AppTransitions;

    /**
     * These packets are static, so every handler in the process shares one instance of each, and
     * only screenId changes between sends.
     */
    private static final SystemStatePacket TRANSITION_BEGINS = new SystemStatePacket();

    private static final SystemStatePacket TRANSITION_ENDS = new SystemStatePacket();

    private static final SystemStatePacket INACTIVE_BEGINS = new SystemStatePacket();

    private static final SystemStatePacket INACTIVE_ENDS = new SystemStatePacket();

    static {
        // state type 2 is the transition state, 3 the inactive state
        TRANSITION_BEGINS.stateType = 2;
        // stateValue 1 marks the start of a state and 0 its end, for both the transition type and
        // the inactive type.
        TRANSITION_BEGINS.stateValue.setValue(1);
        TRANSITION_ENDS.stateType = 2;
        TRANSITION_ENDS.stateValue.setValue(0);

        INACTIVE_BEGINS.stateType = 3;
        INACTIVE_BEGINS.stateValue.setValue(1);
        INACTIVE_ENDS.stateType = 3;
        INACTIVE_ENDS.stateValue.setValue(0);
    }


    /** The transition sender, which will send the SystemStatePacket if sendInactiveBegins() et al. are called. */
    private AppTransitionHandlerBase.AppTransitionSender<SystemStatePacket> mTransitionSender;

    /**
     * Constructor.
     * @param transitionSender the interface that will be used to send the SystemStatePackets
     */
    AppTransitionHandlerV20x(final AppTransitionSender<SystemStatePacket> transitionSender) {
        // A null sender is rejected at once, since every send method uses it without checking.
        if (transitionSender == null) {
            throw new IllegalArgumentException("transitionSender is null!");
        }
        mTransitionSender = transitionSender;
    }

    @Override
    protected void sendInactiveBegins(final int screenId) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_BEGINS, screenId=" + screenId);
        SystemStatePacket packet = INACTIVE_BEGINS;
        // Overwrites screenId on the shared packet before sending, so the packet carries the
        // screen of the latest call.
        packet.screenId.setValue(screenId);
        mTransitionSender.sendAppTransitionPacket(packet);
        // The base class is notified only after the sender call returns, so an exception from the
        // sender skips the notification.
        onTransitionPacketSent(AppTransitionEvent.InactiveBegins);
    }

    @Override
    protected void sendInactiveEnds(final int screenId) {
        Logger.logDebug(TAG, LOG_CLASS + "INACTIVE_ENDS, screenId=" + screenId);
        // Same sequence as sendInactiveBegins, using the packet with type 3 and value 0.
        SystemStatePacket packet = INACTIVE_ENDS;
        packet.screenId.setValue(screenId);
        mTransitionSender.sendAppTransitionPacket(packet);
        onTransitionPacketSent(AppTransitionEvent.InactiveEnds);
    }

    @Override
    protected void sendTransitionBegins(final int screenId) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_BEGINS, screenId=" + screenId);
        // Same sequence, using the packet with type 2 and value 1.
        SystemStatePacket packet = TRANSITION_BEGINS;
        packet.screenId.setValue(screenId);
        mTransitionSender.sendAppTransitionPacket(packet);
        onTransitionPacketSent(AppTransitionEvent.TransitionBegins);
    }

    @Override
    protected void sendTransitionEnds(final int screenId) {
        Logger.logDebug(TAG, LOG_CLASS + "TRANSITION_ENDS, screenId=" + screenId);
        // Same sequence, using the packet with type 2 and value 0.
        SystemStatePacket packet = TRANSITION_ENDS;
        packet.screenId.setValue(screenId);
        mTransitionSender.sendAppTransitionPacket(packet);
        onTransitionPacketSent(AppTransitionEvent.TransitionEnds);
    }
}
