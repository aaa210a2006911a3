/*
 * Tracks whether the projected app is connected, in a transition or inactive, and turns connect
 * and disconnect reports into onTransitionBegin, onTransitionEnd, onTransitionCancel and
 * onInactive callbacks for a subclass. setAppConnected drives the machine under stateLock. A
 * disconnect moves it to AppTransitionStarted and arms a one-second timer task, and a reconnect
 * cancels that timer and emits the callbacks that close the transition. scheduleDelayedTransition
 * arms a three-second task through the same timer fields. resetPending is raised by
 * setMySpinConnected(false), and it makes a later reconnect from a transition state replay begin
 * or end events.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AppTransitionHandlerBase {

    /**
     * Within this class, state is only assigned inside stateLock blocks, by setAppConnected and
     * setAppInactive.
     */
    enum AppState {
        AppConnected,
        AppTransitionStarted,
        AppTransitionDelayed,
        AppInactive
    }

    interface TransitionListener {
    }

    /**
     * Only TransitionEnds and InactiveEnds have an effect in notifyTransitionEvent; the two other
     * events are ignored there.
     */
    protected enum TransitionEvent {
        TransitionBegins, TransitionEnds, InactiveBegins, InactiveEnds
    }

    public interface Callback<T> {
        void onResult(T t);
    }

    final static Logger.LogComponent logComponent = Logger.LogComponent.AppTransitions;
    /**
     * Holds at most one live timer: each scheduling path cancels the previous Timer before
     * creating a new one, and cancelling a Timer discards the tasks still scheduled on it.
     */
    private Timer transitionTimer;
    private TransitionListener transitionListener;
    private TimerTask transitionTask;
    /**
     * Guards state, previousState, previousScreenId and resetPending in setAppConnected,
     * setAppInactive and setMySpinConnected.
     */
    final Object stateLock = new Object();
    /**
     * Starts as AppInactive, so the first connect report takes the AppInactive branch and emits a
     * begin and end pair at once.
     */
    AppState state = AppState.AppInactive;
    // true until the state machine has been reset after a (re)connection
    private boolean resetPending = true;
    /**
     * Snapshot of state taken at the start of each setAppConnected call;
     * resetStateMachineOnConnect reads it after the branch may already have moved state on.
     */
    private AppState previousState;
    /**
     * Screen id from the last setAppConnected call, starting at 0; used to cancel the old screen's
     * transition when the id changes, and as the id for the setAppInactive callbacks.
     */
    private int previousScreenId = 0;

    /**
     * Sets the app inactive and notifies the cancel and inactive events for the last screen id.
     */
    void setAppInactive() {
        // State is set before the callbacks run, and cancel is reported before inactive, both for
        // the screen id from the last setAppConnected call.
        synchronized (stateLock) {
            state = AppState.AppInactive;
            onTransitionCancel(previousScreenId);
            onInactive(previousScreenId);
        }
    }

    protected abstract void onTransitionCancel(int screenId);

    protected abstract void onTransitionBegin(int screenId);

    /**
     * Only a disconnect has an effect: it raises resetPending so a later reconnect replays missing
     * events; true leaves the flag alone, since only a completed replay clears it.
     */
    void setMySpinConnected(boolean connected) {
        Logger.logDebug(logComponent, "AppTransitionHandlerBase/setMySpinConnected, " + connected);
        //reset the state machine, so that it can process the next state events.
        //Else, the state machine is stuck in the old state, and cannot process the next state transitions properly.
        synchronized (stateLock) {
            if (!connected) {
                resetPending = true;
            }
        }
    }

    /**
     * Updates the transition state machine when the app connects or disconnects.
     *
     * @param connected true if connect, false otherwise
     * @param screenId  the id of the current screen
     */
    public void setAppConnected(boolean connected, int screenId) {
        synchronized (stateLock) {
            // Saved before any branch changes state, so the reset step sees where the machine was
            // when this call began.
            previousState = state;
            Logger.logInfo(logComponent, "AppTransitionHandlerBase/setAppConnected, BEFORE/ Connected: " + connected +
                    ", state -> " + state.name() + ", previousSendScreenId = " + previousScreenId +
                    ", screenId = " + screenId);
            if (connected) {
                switch (state) {
                    case AppConnected:
                        Logger.logDebug(logComponent, "AppTransitionHandlerBase/setAppConnected, App State already AppConnected, DO NOTHING!");
                        break;
                    case AppTransitionStarted:
                        // Example: a disconnect on screen 5 and a reconnect on screen 7 within one
                        // second cancel the transition for 5 and, with no reset pending, begin one
                        // for 7; with a reset pending and no NLI, the replay below emits begin and
                        // end for 7 instead.
                        if (previousScreenId != screenId) {
                            Logger.logDebug(logComponent, "AppTransitionHandlerBase/screen id changed");
                            onTransitionCancel(previousScreenId);
                            if (!resetPending) {
                                onTransitionBegin(screenId);
                            }
                        }
                        Logger.logDebug(logComponent, "AppTransitionHandlerBase/cancelTransitionAction()");
                        // Stops the pending start task before it fires, so a reconnect within the
                        // one-second window wins; both fields are nulled to mark that nothing is
                        // pending.
                        if (null != transitionTask) {
                            transitionTask.cancel();
                            transitionTask = null;
                        }
                        if (null != transitionTimer) {
                            transitionTimer.cancel();
                            transitionTimer = null;
                        }
                        // Replays events only when resetPending is set; otherwise this branch ends
                        // without a transition end.
                        resetStateMachineOnConnect(screenId);
                        state = AppState.AppConnected;
                        break;
                    case AppTransitionDelayed:
                        // A reconnect from the delayed state cancels any pending task and emits a
                        // begin; the reset replay, when pending and not NLI, then adds an end for
                        // the same screen.
                        state = AppState.AppConnected;
                        Logger.logDebug(logComponent, "AppTransitionHandlerBase/cancelTransitionAction()");
                        if (null != transitionTask) {
                            transitionTask.cancel();
                            transitionTask = null;
                        }
                        if (null != transitionTimer) {
                            transitionTimer.cancel();
                            transitionTimer = null;
                        }
                        onTransitionBegin(screenId);
                        resetStateMachineOnConnect(screenId);
                        break;
                    // A connect after inactivity emits begin and end back to back for the new
                    // screen, with no waiting period.
                    case AppInactive:
                        state = AppState.AppConnected;
                        if (null != transitionTimer) {
                            transitionTimer.cancel();
                            transitionTimer = null;
                        }
                        onTransitionBegin(screenId);
                        onTransitionEnd(screenId);
                        break;
                    default:
                        Logger.logDebug(logComponent, "AppTransitionHandlerBase/setAppConnected, Unknown AppState");
                        break;
                }
            } else {
                Logger.logDebug(logComponent, "AppTransitionHandlerBase/setAppConnected, Start AppTransition process!");
                // A disconnect while inactive or delayed is ignored; a repeated disconnect during
                // AppTransitionStarted restarts the one-second countdown with the new screen id.
                if (state == AppState.AppConnected || state == AppState.AppTransitionStarted) {
                    state = AppState.AppTransitionStarted;
                    transitionTask = new AppTransitionStartTask(this, screenId);
                    if (null != transitionTimer) {
                        transitionTimer.cancel();
                    }
                    transitionTimer = new Timer("mySPIN:TransitionTimer");
                    // AppTransitionStartTask runs one second later on the timer's own thread,
                    // unless a reconnect or another disconnect cancels the timer first.
                    transitionTimer.schedule(transitionTask, 1000);
                }
            }
            Logger.logInfo(logComponent, "AppTransitionHandlerBase/setAppConnected, AFTER/ Connected: " + connected +
                    ", state -> " + state.name() + ", previousScreenId = " + previousScreenId);
            // Updated on every call, including ones that change nothing, so the next call compares
            // against the latest screen.
            previousScreenId = screenId;
        }
    }

    /**
     * Schedules delayed execution of delayed transition task
     */
    static void scheduleDelayedTransition(final AppTransitionHandlerBase transitionHandler, int screenId) {
        // Replaces any pending task with AppInactiveTransitionTask; as in the start path, the old
        // Timer is cancelled first so its task cannot fire as well.
        transitionHandler.transitionTask = new AppInactiveTransitionTask(transitionHandler, screenId);
        if (null != transitionHandler.transitionTimer) {
            transitionHandler.transitionTimer.cancel();
        }
        transitionHandler.transitionTimer = new Timer("mySPIN:TransitionTimer");
        transitionHandler.transitionTimer.schedule(transitionHandler.transitionTask, 3000);
    }

    /**
     * Reset the state machine when the state machine is stuck in old state
     */
    private void resetStateMachineOnConnect(int screenId) {
        Logger.logDebug(logComponent, "AppTransitionHandlerBase/resetStateMachineOnConnect");
        // resetPending starts true, so the first reconnect from a transition state also replays,
        // even without an earlier setMySpinConnected(false).
        if (resetPending) {
            // When AudioStateHolder reports NLI, the flag stays set and the replay is tried again
            // on the next reconnect from a transition state.
            if (!AudioStateHolder.getInstance().isNli()) {
                Logger.logDebug(logComponent, "AppTransitionHandlerBase/resetStateMachineOnConnect, Not an NLI, resetting the state machine by sending transitions");
                //reset the state machine, by progressing from current state to appConnected
                switch (previousState) {
                    case AppConnected:
                        break;
                    case AppTransitionStarted:// move to appTransition started and then end state
                        onTransitionBegin(screenId);
                        onTransitionEnd(screenId);
                        break;
                    case AppTransitionDelayed:// just move to appTransitionEnd
                        onTransitionEnd(screenId);
                        break;
                    case AppInactive:
                        break;
                    default:
                        break;
                }
                // Cleared only after a non-NLI replay; setMySpinConnected(false) sets it again.
                resetPending = false;
            } else {
                Logger.logDebug(logComponent, "AppTransitionHandlerBase/resetStateMachineOnConnect, NLI detected, not resetting the state machine");
            }
        }
    }

    /**
     * Sets the transition listener.
     *
     * @param listener which will get the transition events
     */
    public void setTransitionListener(TransitionListener listener) {
        transitionListener = listener;
    }

    /**
     * Marks the listener when a transition or an inactive phase ends.
     *
     * @param event the transition event
     */
    protected void notifyTransitionEvent(TransitionEvent event) {
        if (null != transitionListener) {
            // The listener must be a StackBase; any other implementation makes this cast throw
            // ClassCastException.
            StackBase stackBase = (StackBase) transitionListener;
            switch (event) {
                case TransitionEnds:
                case InactiveEnds:
                    // Setting transitionFinished is the only effect; begin events fall through to
                    // default and do nothing.
                    stackBase.transitionFinished = true;
                    return;
                default:
            }
        }
    }

    protected abstract void onInactive(int screenId);

    protected abstract void onTransitionEnd(int screenId);
}
