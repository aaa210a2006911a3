/*
 * Reports phone calls to a CallStateCallback: ringing means a call begins, and idle means it ends.
 * The constructor passes the current call state to the callback at once, then registers this
 * object for later call-state changes, which take the same dispatch path.
 */
package com.bosch.myspin.serverimpl.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Handles phone call events
 */
class PhoneCallListener extends PhoneStateListener {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.PhoneCall;

    /** Callback informing about the phone call state */
    interface CallStateCallback {
        /**
         * Informs, when a phone call starts
         */
        void onPhoneCallBegins();

        /**
         * Informs, when a phone call ends
         */
        void onPhoneCallEnds();
    }

    private final CallStateCallback listener;

    PhoneCallListener(Context cntx, CallStateCallback callListener) {
        listener = callListener;
        // If no TelephonyManager is available, the callback is never invoked and no changes are
        // received.
        TelephonyManager telephonyManager = (TelephonyManager) cntx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int callState = telephonyManager.getCallState();
            // Dispatching before listen() tells the callback the state that already exists at
            // construction time.
            dispatchCallState(callState);
            telephonyManager.listen(this, LISTEN_CALL_STATE);
        } else {
            Logger.logError(logComponent, "PhoneCallHandler/TelephonyManager is null!");
        }
    }

    private void dispatchCallState(int callState) {
        switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
            listener.onPhoneCallEnds();
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            listener.onPhoneCallBegins();
            break;
        // Off-hook reports nothing, so a call that began while ringing stays begun until the state
        // returns to idle.
        case TelephonyManager.CALL_STATE_OFFHOOK:
            break;
        default:
            Logger.logWarning(logComponent, "PhoneCallHandler/Unknown call state: " + callState);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        dispatchCallState(state);
    }
}
