/*
 * Turns the platform's telephony call-state callbacks into two listener calls, one for begin and
 * one for end. The constructor checks its arguments, reports the current call state once, then
 * subscribes this object to later call-state changes, which all flow through notify.
 */
package com.bosch.myspin.serverimpl.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Class notify listeners when phone call state changed.
 */
class PhoneCallHandler extends PhoneStateListener {

    private static final Logger.LogComponent TAG = Logger.LogComponent.PhoneCall;

    interface OnPhoneCallStateChange {
        void onPhoneCallBegins();

        void onPhoneCallEnds();
    }

    private final OnPhoneCallStateChange mListener;

    PhoneCallHandler(final Context context, final OnPhoneCallStateChange listener) {
        super();
        if (listener == null) {
            throw new IllegalArgumentException("OnPhoneCallStateChange is null!");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        mListener = listener;

        // If the telephony service is unavailable, only an error is logged and the listener never
        // hears anything.
        final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            // Reported before subscribing so the listener learns the state at construction; an
            // idle phone therefore yields an immediate onPhoneCallEnds.
            notify(tManager.getCallState());
            tManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            Logger.logError(TAG, "PhoneCallHandler/TelephonyManager is null!");
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        notify(state);
    }

    /**
     * Only ringing starts a call and only idle ends it; a call that reaches off-hook without
     * ringing first produces no begin notification.
     */
    private void notify(final int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mListener.onPhoneCallBegins();
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // No notification for the off-hook state.
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                mListener.onPhoneCallEnds();
                break;
            default:
                Logger.logWarning(TAG, "PhoneCallHandler/Unknown call state: " + state);
        }
    }

}
