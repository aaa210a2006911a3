/*
 * Watches the phone's call state and the connection state of both an app and mySPIN, and tells a
 * listener when a call-state change and an app disconnect happen within five seconds of each
 * other. The constructor reads the current call state and registers for call-state updates. notify
 * normalizes each update and passes only real changes on to onCallStateChanged. That path and
 * setAppConnected each stamp the time and then call considerResumingApp, which fires the listener
 * at most once per pair of events and clears both stamps. releaseResources unregisters the
 * updates.
 */
package com.bosch.myspin.serverimpl.service.callstate;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * This class uses PhoneStateListener to detect if an incoming phone call is ringing and phone call state to detect
 * if it got accepted. It uses Telephony Manager to figure out if phone call got accepted or not.
 */
public class EndCallDetector extends PhoneStateListener {
    private static final String LOG_CLASS = "EndCallDetector/";
    /**
     * Window in uptime milliseconds: a call-state change and an app disconnect count as related
     * only when they lie less than this apart, in either order.
     */
    private static final long MAX_CALLSTATETRANSITION_DISCONNECT_TIMESPAN = 5000;
    private static final Logger.LogComponent TAG = Logger.LogComponent.PhoneCall;
    /**
     * Uptime of the last app disconnect seen while mySPIN was connected; 0 means unset, and
     * considerResumingApp only acts when both stamps are nonzero.
     */
    private long appDisconnectedTimestamp;
    /**
     * Uptime of the last normalized call-state change; always cleared together with
     * appDisconnectedTimestamp.
     */
    private long lastPhoneCallStateTransitionTimestamp;
    private boolean mAppConnectedState;
    /**
     * Starts true so that an app disconnect is timed even before setMySpinConnected is ever
     * called.
     */
    private boolean mConnectedState = true;
    /**
     * Holds one of the three normalized states, except that the constructor may store a raw value
     * from getCallState.
     */
    private int mCallState = TelephonyManager.CALL_STATE_IDLE;

    private void onCallStateChanged(int state) {
        Logger.logDebug(TAG, LOG_CLASS + "onCallStateChanged old state:" + mCallState + ", new state: " + state);
        // Stamped before considerResumingApp so that the check compares this change against an
        // earlier app disconnect.
        lastPhoneCallStateTransitionTimestamp = SystemClock.uptimeMillis();
        // Runs before the IDLE clearing below, so a change to IDLE can still trigger the callback;
        // mCallState still holds the old state here, but the check does not read it.
        considerResumingApp();
        if (TelephonyManager.CALL_STATE_IDLE == state) {
            Logger.logDebug(TAG, LOG_CLASS + " clearing timestamps because call state is IDLE");
            // Returning to IDLE ends the call, so a later app disconnect must not be matched with
            // this change or an earlier one.
            clearTimestamps();
        }
        mCallState = state;
    }

    /**
     * Listener for end call event.
     */
    private final EndCallListener mEndCallListener;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The number is ignored; only the state goes through the normalizing and duplicate filter.
        notify(state);
    }

    /**
     * Creates a new EndCallDetector.
     *
     * @param context         the application's context
     * @param endCallListener the listener that should get callback on a complete detection of a phone call end.
     */
    public EndCallDetector(Context context, EndCallListener endCallListener) {
        // Stored before the context check; a null listener is accepted and only suppresses the
        // callback.
        mEndCallListener = endCallListener;
        if (null == context) {
            throw new IllegalArgumentException("Context is null!");
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if ( null != telephonyManager) {
            // Because mCallState is seeded first, the following notify counts a transition only
            // when the reported value is none of the three known states and so maps to IDLE.
            mCallState = telephonyManager.getCallState();
            notify(mCallState);
            // Registers this instance for call-state updates; releaseResources undoes this.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            Logger.logError(TAG, LOG_CLASS + "TelephonyManager is null");
        }
    }

    private void clearTimestamps() {
        Logger.logDebug(TAG, LOG_CLASS + "clearTimestamps()");
        appDisconnectedTimestamp = 0;
        lastPhoneCallStateTransitionTimestamp = 0;
    }

    /**
     * Consider resuming the app if the conditions are fulfilled.
     */
    private void considerResumingApp() {
        // Absolute difference, so the order of the two events does not matter; for example, a
        // disconnect at 10000 ms and a call change at 13000 ms give 3000.
        final long deltaTime = Math.abs(appDisconnectedTimestamp - lastPhoneCallStateTransitionTimestamp);

        Logger.logDebug(TAG, LOG_CLASS + "considerResumingApp app: " + appDisconnectedTimestamp);
        Logger.logDebug(TAG, LOG_CLASS + "considerResumingApp phone: " + lastPhoneCallStateTransitionTimestamp);
        Logger.logDebug(TAG, LOG_CLASS + "considerResumingApp deltaTime: " + deltaTime);

        final boolean areTimestampsSet = ((0 != appDisconnectedTimestamp) && (0 != lastPhoneCallStateTransitionTimestamp));
        // With those numbers, 3000 < 5000 fires the callback if mySPIN is connected and the app is
        // not; a change at 16000 ms gives 6000, and nothing happens.
        if (areTimestampsSet && mConnectedState && !mAppConnectedState
                && deltaTime < MAX_CALLSTATETRANSITION_DISCONNECT_TIMESPAN) {
            Logger.logDebug(TAG, LOG_CLASS + "considerResumingApp bringing app back to foreground...");
            // Cleared before the callback so the same pair of events cannot fire it a second time.
            clearTimestamps();
            if (null != mEndCallListener) {
                Logger.logDebug(TAG, LOG_CLASS + "considerResumingApp invoke onPhoneCallAccepted()");
                mEndCallListener.onPhoneCallAccepted();
            }
        }
    }

    /**
     * Listener for end call event.
     */
    public interface EndCallListener {
        /**
         * Called when the phone call was finished and app can be brought to foreground.
         */
        void onPhoneCallAccepted();
    }

    /**
     * Normalizes the given call state to IDLE, RINGING or OFFHOOK and handles it as a
     * state transition if it differs from the current call state.
     *
     * @param notification call state reported by the telephony manager
     */
    private void notify(int notification) {
        // Any value other than OFFHOOK or RINGING is treated as IDLE.
        int normalizedState = TelephonyManager.CALL_STATE_IDLE;
        switch (notification) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                normalizedState = TelephonyManager.CALL_STATE_OFFHOOK;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                normalizedState = TelephonyManager.CALL_STATE_RINGING;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;
        }

        // Repeated reports of the same state are dropped, so the timestamp moves only on real
        // transitions.
        if (normalizedState == mCallState) {
            // no state transition
            return;
        }

        Logger.logDebug(TAG, LOG_CLASS + "onReceive, " + notification);
        onCallStateChanged(normalizedState);
    }

    /**
     * The telephony manager used to listen for call state changes; may be null.
     */
    final TelephonyManager telephonyManager;

    /**
     * @return The call state. See {@link TelephonyManager#CALL_STATE_IDLE}, {@link TelephonyManager#CALL_STATE_RINGING}
     * and {@link TelephonyManager#CALL_STATE_OFFHOOK}.
     */
    int getCallState() {
        return mCallState;
    }

    /**
     * @return The last phone call state transition timestamp.
     */
    long getLastPhoneCallStateTransitionTimestamp() {
        return lastPhoneCallStateTransitionTimestamp;
    }

    /**
     * @return The last disconnect timestamp.
     */
    long getAppDisconnectedTimestamp() {
        return appDisconnectedTimestamp;
    }

    /**
     * @return the telephonyManager
     */
    TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    public void releaseResources() {
        if (null != telephonyManager) {
            // LISTEN_NONE stops the updates registered in the constructor; nothing happens if no
            // telephony service was found.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * This method is used to set the app's connection status
     * (in order to control the app switch).
     *
     * @param connected <code>true</code> if the MDS CLIENT app is connected,
     *                  <code>false</code> otherwise.
     */
    public void setAppConnected(boolean connected) {
        Logger.logDebug(TAG, LOG_CLASS + "AppConnected new state: " + connected + ", old State: " + mAppConnectedState);
        // Stored before the branches below; considerResumingApp fires only while this is false.
        mAppConnectedState = connected;
        // Set the disconnecting timestamp for MDS-App only if
        // - App goes to background
        // - App already in background
        if (!connected) {
            if (mConnectedState) {
                // Stamped only while mySPIN is connected, then matched against the last call
                // change; for example, a ringing change 2000 ms earlier fires the callback.
                appDisconnectedTimestamp = SystemClock.uptimeMillis();
                considerResumingApp();
            } else {
                Logger.logWarning(TAG, LOG_CLASS + "setAppConnected, mySPIN is not Connected while the app shows connected!");
            }
        } else {
            Logger.logDebug(TAG, LOG_CLASS + " clearing timestamps because an app connected");
            // A reconnect cancels any pending pairing of events.
            clearTimestamps();
        }
    }

    /**
     * This method is used to set the mySPIN's connection status. This status is by default true. If
     * mySPIN connection was lost, this status change to 'false'.
     *
     * @param connected <code>true</code> if mySPIN is in <code>CONNECTED</code> state,
     *                  <code>false</code> otherwise.
     */
    public void setMySpinConnected(boolean connected) {
        Logger.logDebug(TAG, LOG_CLASS + "mySPINConnected " + connected);
        // Only stored; it does not re-run considerResumingApp, so it affects later checks only.
        mConnectedState = connected;
    }
}
