/*
 * Turns Bluetooth name and HFP/A2DP profile callbacks into one status string for a listener,
 * formatted as "[HFP,A2DP]name". Every callback first updates the flags for what it reports and
 * then tries to build a message. When Bluetooth is enabled, a message goes out only after the name
 * and both profile states have been seen. When it is disabled, the name alone is sent with empty
 * brackets. A message that equals the last one sent is skipped, so repeated events cause no
 * duplicate notifications.
 */
package com.bosch.myspin.serverimpl.service.bluetooth;

import android.bluetooth.BluetoothProfile;

import com.bosch.myspin.serverimpl.service.bluetooth.validators.AddressValidator;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

public class BluetoothPcvQueryHandler extends BluetoothQueryHandler {

    private static final Logger.LogComponent TAG = Logger.LogComponent.Connection;
    private static final String LOG_CLASS = "BluetoothPcvQueryHandler/";

    private static final String HFP_CUSTOM_MSG_CODE = "HFP";
    private static final String A2DP_CUSTOM_MSG_CODE = "A2DP";

    private String btFriendlyName = "";
    /**
     * The have*Received flags record whether any value has arrived yet, and the is*Connected flags
     * hold the last reported value. Both are needed to tell "not connected" apart from "unknown".
     */
    private boolean haveNameReceived;
    private boolean isHFPConnected;
    private boolean haveHFPReceived;
    private boolean isA2DPConnected;
    private boolean haveA2DPReceived;

    public interface BluetoothQueryResult {
            void onResultQueried(String result);
    }

    private final BluetoothQueryResult resultListener;

    /**
     * Every built message starts with "[", so the first one always differs from this initial empty
     * value.
     */
    private String lastSentMsg = "";

    public BluetoothPcvQueryHandler(String btAddress, AddressValidator validator, BluetoothQueryResult resultListener) {
        super(btAddress, validator);
        this.resultListener = resultListener;
    }

    /**
     * Used while Bluetooth is disabled and ignores profile flags; for example, name "Car" gives
     * "[]Car". It throws when no listener is set, and every caller catches and logs that.
     */
    @SuppressWarnings("PMD.UseStringBufferForStringAppends")
    private void dispatchBtFriendlyName() throws MySpinException {
        Logger.logDebug(TAG, LOG_CLASS + "dispatchBtFriendlyName");

        if (resultListener == null) {
            throw new MySpinException("resultListener must not be null!!");
        }

        if (haveNameReceived) {
            String msgToSend = "[]" + btFriendlyName;
            if (msgToSend.compareTo(lastSentMsg) != 0) {
                Logger.logDebug(TAG, LOG_CLASS + "dispatchBtFriendlyName, send msg: " + msgToSend);
                lastSentMsg = msgToSend;
                resultListener.onResultQueried(msgToSend);
            } else {
                Logger.logDebug(TAG, LOG_CLASS + "dispatchBtFriendlyName, msg to send same as previous one, skip sending");
            }
        }
    }

    /**
     * Worked values with name "Car": HFP only gives "[HFP]Car", both give "[HFP,A2DP]Car", and
     * neither gives "[]Car". The comma is added only when both are connected. "[]Car" matches the
     * disabled form, so switching between the two paths with the same result sends nothing new.
     */
    @SuppressWarnings("PMD.UseStringBufferForStringAppends")
    private void dispatchResultOnCondition() throws MySpinException {
        Logger.logDebug(TAG, LOG_CLASS + "dispatchResultOnCondition");

        if (resultListener == null) {
            throw new MySpinException("resultListener must not be null!!");
        }

        if (haveNameReceived && haveA2DPReceived && haveHFPReceived) {
            Logger.logDebug(TAG, LOG_CLASS + "dispatchResultOnCondition => condition ok");

            String hfpMsg = isHFPConnected ? HFP_CUSTOM_MSG_CODE : "";
            String delim = (isHFPConnected && isA2DPConnected) ? "," : "";
            String a2dpMsg = isA2DPConnected ? A2DP_CUSTOM_MSG_CODE : "";
            String msgToSend = "[" + hfpMsg + delim + a2dpMsg + "]" + btFriendlyName;

            if (msgToSend.compareTo(lastSentMsg) != 0) {
                Logger.logDebug(TAG, LOG_CLASS + "dispatchResultOnCondition, send msg: " + msgToSend);
                lastSentMsg = msgToSend;
                resultListener.onResultQueried(msgToSend);
            } else {
                Logger.logDebug(TAG, LOG_CLASS + "dispatchResultOnCondition, msg to send same as previous one, skip sending");
            }
        }
    }

    @Override
    public void onBtNameChanged(String btFriendlyName, boolean isBluetoothEnabled) {
        Logger.logDebug(TAG, LOG_CLASS + "onBtNameChanged ( " + btFriendlyName + ", " + isBluetoothEnabled + " )");

        // A null name keeps the previous one (initially empty), but the name still counts as
        // received.
        if (btFriendlyName != null) {
            this.btFriendlyName = btFriendlyName;
        }

        this.haveNameReceived = true;
        try {
            if (isBluetoothEnabled) {
                dispatchResultOnCondition();
            } else {
                dispatchBtFriendlyName();
            }
        } catch (MySpinException e) {
            Logger.logError(TAG, LOG_CLASS, e);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Only logs. The observer reports 1 here when the filter address is not valid.
        Logger.logWarning(TAG, LOG_CLASS + "Error while querying bluetooth information. Error type [" + errorCode + "]");
    }

    @Override
    public void onBtProfileConnected(int btProfileId) {
        Logger.logDebug(TAG, LOG_CLASS + "onBtProfileConnected ( " + btProfileId + " )");

        switch (btProfileId) {
            case BluetoothProfile.HEADSET:
                // A repeat connect report for an already connected profile is ignored. The first
                // report, or a change from disconnected, sets both flags and tries to dispatch.
                if (!(isHFPConnected && haveHFPReceived)) {
                    haveHFPReceived = true;
                    isHFPConnected = true;
                    try {
                        dispatchResultOnCondition();
                    } catch (MySpinException e) {
                        Logger.logError(TAG, LOG_CLASS, e);
                    }
                }
                break;
            case BluetoothProfile.A2DP:
                if (!(isA2DPConnected && haveA2DPReceived)) {
                    haveA2DPReceived = true;
                    isA2DPConnected = true;
                    try {
                        dispatchResultOnCondition();
                    } catch (MySpinException e) {
                        Logger.logError(TAG, LOG_CLASS, e);
                    }
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Unknown bluetooth profile!");
                break;
        }
    }

    @Override
    public void onBtProfileDisconnected(int btProfileId) {
        Logger.logDebug(TAG, LOG_CLASS + "onBtProfileDisconnected ( " + btProfileId + " )");

        switch (btProfileId) {
            case BluetoothProfile.HEADSET:
                // This acts when the profile was connected or had never been reported. A first
                // "disconnected" therefore still counts as received, which lets the full message
                // complete. Repeated disconnects are ignored.
                if (isHFPConnected || !haveHFPReceived) {
                    haveHFPReceived = true;
                    isHFPConnected = false;
                    try {
                        dispatchResultOnCondition();
                    } catch (MySpinException e) {
                        Logger.logError(TAG, LOG_CLASS, e);
                    }
                }
                break;
            case BluetoothProfile.A2DP:
                if (isA2DPConnected || !haveA2DPReceived) {
                    haveA2DPReceived = true;
                    isA2DPConnected = false;
                    try {
                        dispatchResultOnCondition();
                    } catch (MySpinException e) {
                        Logger.logError(TAG, LOG_CLASS, e);
                    }
                }
                break;
            default:
                Logger.logWarning(TAG, LOG_CLASS + "Unknown bluetooth profile!");
                break;
        }
    }
}
