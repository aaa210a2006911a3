/*
 * Debounces app connect and disconnect changes into transition and inactive packets, so that a
 * brief unplug does not reach the client. A disconnect moves the machine to AppTransitionStarted
 * and starts a 1000 ms timer. If no reconnect comes first, that timer sends TransitionBegins,
 * moves to AppTransitionDelayed and starts a 3000 ms timer, which then sends InactiveBegins and
 * moves to AppInactive. A reconnect in any state cancels the pending task and sends the end
 * packets that balance the begin packets already sent. All state changes happen under mStateLock,
 * which the timer threads also take, and subclasses do the actual packet sending.
 */
package com.bosch.myspin.serverimpl.management.common;

import com.bosch.myspin.serverimpl.connection.connector.ConnectionHolder;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This implements the base class for a state machine, which keeps the application in a consistent state, although
 * the application device might switch quick between unplugged and plugged.
 */
public abstract class AppTransitionHandlerBase {

    private static final Logger.LogComponent TAG = Logger.LogComponent.AppTransitions;
    private static final String LOG_CLASS = "AppTransitionHandlerBase/";

    /**
     * All possible transition events from the app controlled the transmission of transition packets.
     */
    public enum AppTransitionEvent {
        TransitionBegins,
        TransitionEnds,
        InactiveBegins,
        InactiveEnds
    }

    /**
     * All possible states from the app state machine
     */
    enum AppState {
        AppConnected,
        AppTransitionStarted,
        AppTransitionDelayed,
        AppInactive
    }

    /**
     * This interface acts as a callback, which notifies the observer when an app transition packet should be sent.
     * @param <T> Packet type of the app transition packet.
     */
    public interface AppTransitionSender<T> {
        /**
         * Sends the given app transition packet.
         */
        void sendAppTransitionPacket(T packet);
    }

    /**
     * This interface is a callback which notifies the observer when an app transition packet has been sent.
     */
    public interface TransitionNotifier {
        /**
         * Called with the transition event whose packet has been sent.
         */
        void onTransitionEvent(AppTransitionEvent transitionEvent);
    }

    /**
     * Guards mState, the timer fields, mPreviousState and previousScreenId across caller threads
     * and the timer threads.
     */
    private final Object mStateLock = new Object();
    /**
     * The machine starts inactive, so the first connect sends TransitionEnds and InactiveEnds.
     */
    AppState mState = AppState.AppInactive;
    /**
     * At most one timer is live, because each schedule method cancels the previous Timer before it
     * creates a new one.
     */
    private Timer mTransitionTimer;
    /**
     * Holds the most recently scheduled task, so that cancelTransitionAction can stop it.
     */
    private TimerTask mTransitionAction;
    private TransitionNotifier transitionNotifier;
    /**
     * True at start and after every mySPIN disconnect. It is cleared only after a non-NLI
     * connection has sent the end packets in resetStateMachineOnConnect.
     */
    private boolean shouldResetTransitionState = true;

    /**
     * Holds the state at the start of the latest setAppConnected call; resetStateMachineOnConnect
     * reads it to choose which end packets to send.
     */
    private AppState mPreviousState;
    /**
     * Holds the screen id passed to the previous setAppConnected call; it is updated at the end of
     * each call.
     */
    private int previousScreenId = 0;

    /**
     * Callback to send mySPIN inactive started,
     * example: current settings page open, client disconnected.
     */
    protected abstract void sendInactiveBegins(int screenId);

    /**
     * Callback to send mySPIN inactive ended,
     * example: mySPIN settings closed, NON app transition page opened, client connected.
     */
    protected abstract void sendInactiveEnds(int screenId);

    /**
     * Callback to send common transition started,
     * example: Activity on main screen changed
     */
    protected abstract void sendTransitionBegins(int screenId);

    /**
     * Callback to send common transition ended,
     * example: Activity on main screen changed or client disconnected when inactive
     */
    protected abstract void sendTransitionEnds(int screenId);

    /**
     * This method will be called after a transition has happened. It is called to let protocol independent sub classes
     * send the according package.
     *
     * @param transitionEvent The type of the transition event.
     */
    protected void onTransitionPacketSent(AppTransitionEvent transitionEvent) {
        // Without a notifier the event is simply dropped.
        if (transitionNotifier != null)
            transitionNotifier.onTransitionEvent(transitionEvent);
    }

    /**
     * Second stage of the debounce, started by the first-stage task. After 3000 ms it sends
     * InactiveBegins only if the machine is still AppTransitionDelayed, so a reconnect or a forced
     * state change in the meantime turns it into a no-op.
     */
    private void scheduleTransitionInactive(final int screenId) {
        mTransitionAction = new TimerTask() {

            @Override
            public void run() {
                try {
                    synchronized (mStateLock) {
                        if (mState == AppState.AppTransitionDelayed) {
                            mState = AppState.AppInactive;
                            sendInactiveBegins(screenId);
                        }
                    }
                    // Marks this one-shot task as cancelled, so it cannot run again.
                    cancel();
                } catch (RuntimeException re) {
                    // RuntimeExceptions from the subclass send methods are logged here instead of
                    // escaping on the timer thread.
                    Logger.logError(TAG, LOG_CLASS, re);
                }
            }
        };
        if (mTransitionTimer != null) {
            mTransitionTimer.cancel();
        }
        // A new Timer is created because a cancelled Timer cannot accept new tasks.
        mTransitionTimer = new Timer("mySPIN:TransitionTimer");
        mTransitionTimer.schedule(mTransitionAction, 3000);
    }

    /**
     * First stage of the debounce. 1000 ms after a disconnect, if the state is still
     * AppTransitionStarted, it sends TransitionBegins, moves to AppTransitionDelayed and chains
     * the second stage. This runs under the lock on the timer thread, so the chained call replaces
     * mTransitionTimer from inside that thread.
     */
    private void scheduleTransitionStarted(final int screenId) {
        mTransitionAction = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (mStateLock) {
                        if (mState == AppState.AppTransitionStarted) {
                            mState = AppState.AppTransitionDelayed;
                            sendTransitionBegins(screenId);

                            scheduleTransitionInactive(screenId);
                        }
                    }
                    cancel();
                } catch (RuntimeException re) {
                    Logger.logError(TAG, "AppTransitionHandlerBase", re);
                }
            }
        };
        if (mTransitionTimer != null) {
            mTransitionTimer.cancel();
        }
        mTransitionTimer = new Timer("mySPIN:TransitionTimer");
        mTransitionTimer.schedule(mTransitionAction, 1000);
    }

    /**
     * Cancels the pending task and its Timer, so the timer thread ends. setAppConnected calls it
     * while holding the lock.
     */
    void cancelTransitionAction() {
        Logger.logDebug(TAG, LOG_CLASS + "cancelTransitionAction()");
        if (mTransitionAction != null) {
            mTransitionAction.cancel();
            mTransitionAction = null;
        }
        if (mTransitionTimer != null) {
            mTransitionTimer.cancel();
            mTransitionTimer = null;
        }
    }

    /**
     * This forces the state machine into the inactive state and sends transition begins and inactive begins
     * for the previously used screen id.
     */
    void forceTransitionAndInactiveBegins() {
        // Any pending timer task will find the state neither Started nor Delayed and will do
        // nothing, so its begin packet is not sent a second time.
        synchronized (mStateLock) {
            mState = AppState.AppInactive;
            sendTransitionBegins(previousScreenId);
            sendInactiveBegins(previousScreenId);
        }
    }

    /**
     * Sets the current app connection state.
     * @param isConnected A boolean, should be {@code true} if an app is connected.
     *                    Should be {@code false} after disconnect.
     */
    public void setAppConnected(boolean isConnected, int screenId) {
        // mPreviousState is captured before any change, so the reset logic sees the state this
        // call started from.
        synchronized (mStateLock) {
            mPreviousState = mState;
            Logger.logInfo(TAG, LOG_CLASS + "setAppConnected, BEFORE/ Connected: " + isConnected + ", state -> " + mState.name()
                    + ", previousSendScreenId = " + previousScreenId + ", screenId = " + screenId);

            if (isConnected) {
                switch (mState) {
                    case AppConnected:
                        Logger.logDebug(TAG, LOG_CLASS + "setAppConnected, App State already AppConnected, DO NOTHING!");
                        break;
                    // Worked case: a disconnect on screen 0 at t=0 with no reconnect leads to
                    // InactiveBegins at t=4 s. A reconnect after that lands here and closes both
                    // begin packets with TransitionEnds and InactiveEnds.
                    case AppInactive:
                        mState = AppState.AppConnected;
                        sendTransitionEnds(screenId);
                        sendInactiveEnds(screenId);
                        break;
                    // The 1000 ms timer has not fired yet, so no TransitionBegins has been sent
                    // for this disconnect.
                    case AppTransitionStarted:
                        if (previousScreenId != screenId) {
                            Logger.logDebug(TAG, LOG_CLASS + "screen id changed");
                            //We send transition begins for previous screen id, and transition ends for next screen id
                            sendTransitionBegins(previousScreenId);
                            // TransitionEnds is sent here only when no reset is pending. Otherwise
                            // only the reset path sends it, and that path runs only for non-NLI
                            // connections.
                            if (!shouldResetTransitionState)
                                sendTransitionEnds(screenId);
                        }
                        cancelTransitionAction();
                        resetStateMachineOnConnect(screenId);
                        mState = AppState.AppConnected;
                        break;
                    // Example: a disconnect at t=0 sends TransitionBegins at t=1 s, and a
                    // reconnect at t=2 s arrives here. The 3000 ms task is cancelled,
                    // TransitionEnds is sent, and InactiveEnds follows if a reset is pending.
                    case AppTransitionDelayed:
                        mState = AppState.AppConnected;
                        cancelTransitionAction();
                        sendTransitionEnds(screenId);
                        resetStateMachineOnConnect(screenId);
                        break;
                    default:
                        Logger.logDebug(TAG, LOG_CLASS + "setAppConnected, Unknown AppState");
                        break;
                }
            } else {
                Logger.logDebug(TAG, LOG_CLASS + "setAppConnected, Start AppTransition process!");
                // Entering Started again restarts the 1000 ms window even if a timer is already
                // running, because scheduling cancels the old Timer. From AppTransitionDelayed or
                // AppInactive the state is kept, so a later reconnect still sends the end packets.
                if (mState == AppState.AppConnected || mState == AppState.AppTransitionStarted) {
                    mState = AppState.AppTransitionStarted;
                    scheduleTransitionStarted(screenId);
                }
            }
            Logger.logInfo(TAG, LOG_CLASS + "setAppConnected, AFTER/ Connected: " + isConnected + ", state -> " + mState.name()
                    + ", previousScreenId = " + previousScreenId);
            // The id is stored after the switch, so the AppTransitionStarted branch can compare
            // the old id with the new one.
            previousScreenId = screenId;
        }
    }

    /**
     * Sets the connection state of mySPIN (connected/not connected)
     *
     * @param mIsConnected a boolean, should be {@code true}
     *                     if client connection is established.
     */
    void setMySpinConnected(boolean mIsConnected) {
        Logger.logDebug(TAG, LOG_CLASS + "setMySpinConnected, " + mIsConnected);
        synchronized (mStateLock) {
            // Only a disconnect changes the flag; a connect leaves it as it is.
            if (!mIsConnected)
                shouldResetTransitionState = true;
        }
    }

    /**
     * Must be called with mStateLock held. When a reset is pending, it sends the end packets for
     * the interrupted state: both ends from Started, but only InactiveEnds from Delayed, because
     * the caller has already sent TransitionEnds. On an NLI connection the flag stays set, so a
     * later non-NLI reconnect still performs the reset.
     */
    private void resetStateMachineOnConnect(int screenId) {
        Logger.logDebug(TAG, LOG_CLASS + "resetStateMachineOnConnect");
        if (shouldResetTransitionState) {
            if (!ConnectionHolder.getInstance().isNli()) {
                Logger.logDebug(TAG, LOG_CLASS + "resetStateMachineOnConnect, Not an NLI, resetting the state machine by sending transitions");
                switch (mPreviousState) {
                    case AppTransitionStarted:
                        sendTransitionEnds(screenId);
                        sendInactiveEnds(screenId);
                        break;
                    case AppTransitionDelayed:
                        sendInactiveEnds(screenId);
                        break;
                    default:
                        /* no op */
                        break;
                }
                shouldResetTransitionState = false;
            } else {
                Logger.logDebug(TAG, LOG_CLASS + "resetStateMachineOnConnect, NLI detected, not resetting the state machine");
            }
        }
    }

    /**
     * Sets a transition notifier for a state machine instance. This notifier is used
     * inside the state machine instance to notify about the transmitted transition packets.
     *
     * @param transitionNotifier the notifier to use
     */
    public void setTransitionNotifier(TransitionNotifier transitionNotifier) {
        // Replaces any earlier notifier; passing null stops notifications.
        this.transitionNotifier = transitionNotifier;
    }
}
