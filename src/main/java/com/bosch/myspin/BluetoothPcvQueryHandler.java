/*
 * Collects the bluetooth friendly name and the connection state of two profiles, HFP and A2DP,
 * from callbacks and turns them into one text result for a ResultListener. onNameChange stores the
 * name and allows results to be sent. onIndex marks a profile connected and onSelect marks it
 * disconnected, and each of them then tries a dispatch. A full result goes out only after a name
 * callback and after both profiles have reported a state at least once. Both dispatch methods
 * share lastSentResult, so a result equal to the previous one is never sent twice in a row.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Reports the bluetooth friendly name and the HFP/A2DP connection states to a {@link ResultListener}.
 */
public class BluetoothPcvQueryHandler extends NamedHandler {

    /**
     * Log component used for this class.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.Connection;
    /**
     * The current BT friendly name
     */
    private String btFriendlyName = "";
    /**
     * Whether the BT friendly name has been reported at least once
     */
    private boolean resultOnBtReady;
    /**
     * Whether A2DP is connected
     */
    private boolean a2dpConnected;
    /**
     * Whether HFP is connected
     */
    private boolean hfpConnected;
    /**
     * Whether the connection state of profile A(A2DP) is known
     */
    private boolean profileAConnected;
    /**
     * Whether the connection state of profile B(HFP) is known
     */
    private boolean profileBConnected;


    /**
     * The last sent result
     */
    private String lastSentResult = "";
    /**
     * Callback to notify of profile connection states
     */
    private final ResultListener resultListener;

    /**
     * Receives each new result string, which has the form "[profiles]name".
     */
    public interface ResultListener {
        void onResult(String pResult);
    }

    /**
     * Constructor
     *
     * @param pMessage message
     * @param pValidator validator
     * @param pResultListener listener
     */
    public BluetoothPcvQueryHandler(String pMessage, StringValidator pValidator, ResultListener pResultListener) {
        super(pMessage, pValidator);
        // May be null; the dispatch methods then throw, and every caller here catches and logs
        // that exception instead of sending.
        this.resultListener = pResultListener;
    }

    /**
     * Sends the profile connection states and the friendly name once both profile states are known.
     *
     * @throws MySpinException in case the {@link BluetoothPcvQueryHandler#resultListener} is null
     */
    private void dispatchResultOnCondition() throws MySpinException {
        Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchResultOnCondition");
        if (resultListener == null) {
            throw new MySpinException("resultListener must not be null!!");
        }
        // Nothing is sent before onNameChange has run at least once, even when both profile states
        // are already known.
        if (resultOnBtReady) {
            // Each flag becomes true on the first connect or disconnect callback for its profile
            // and is never reset here, so a full result waits until both profiles have reported.
            if (profileAConnected && profileBConnected) {
                Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchResultOnCondition => condition ok");
                // Builds the profile list with HFP first, then a comma only when both are
                // connected, then A2DP. For example, both connected with the name "Car" gives
                // "[HFP,A2DP]Car", only A2DP gives "[A2DP]Car", and neither gives "[]Car".
                String profileA = hfpConnected ? "HFP" : "";
                String profileB = hfpConnected && a2dpConnected ? "," : "";
                String profileC = a2dpConnected ? "A2DP" : "";
                String result = "[" + profileA + profileB + profileC + "]" + btFriendlyName;
                // Comparing against the last sent string suppresses repeats, such as a second name
                // callback that carries an unchanged name.
                if (result.compareTo(lastSentResult) != 0) {
                    Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchResultOnCondition, send msg: " + result);
                    lastSentResult = result;
                    resultListener.onResult(result);
                } else {
                    Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchResultOnCondition, msg to send same as previous one, skip sending");
                }
            }
        }
    }

    /**
     * Sends the friendly name without any profile information.
     *
     * @throws MySpinException in case the {@link BluetoothPcvQueryHandler#resultListener} is null
     */
    private void dispatchBtFriendlyName() throws MySpinException {
        Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchBtFriendlyName");
        if (resultListener == null) {
            throw new MySpinException("resultListener must not be null!!");
        }
        if (resultOnBtReady) {
            // The profile part is always empty here, whatever the stored profile states are.
            // lastSentResult is still updated, so a later full result with no connected profile
            // and the same name is suppressed.
            String result = "[]" + btFriendlyName;
            if (result.compareTo(lastSentResult) != 0) {
                Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchBtFriendlyName, send msg: " + result);
                lastSentResult = result;
                resultListener.onResult(result);
            } else {
                Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/dispatchBtFriendlyName, msg to send same as previous one, skip sending");
            }
        }
    }

    @Override
    public void onNameChange(String pFriendlyName, boolean pCondition) {
        Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/onBtNameChanged ( " + pFriendlyName + ", " + pCondition + " )");
        // A null name keeps the stored one, which starts as the empty string.
        if (pFriendlyName != null) {
            this.btFriendlyName = pFriendlyName;
        }
        // Set before dispatching, so the first name callback can already produce a result.
        resultOnBtReady = true;
        try {
            // pCondition picks between the full result, which still waits for both profile states,
            // and the name-only result, which is sent right away.
            if (pCondition) {
                dispatchResultOnCondition();
            } else {
                dispatchBtFriendlyName();
            }
        } catch (MySpinException pE) {
            Logger.logError(logComponent, "BluetoothPcvQueryHandler/", pE);
        }
    }

    @Override
    public void onIndex(int pProfile) {
        Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/onBtProfileConnected ( " + pProfile + " )");
        // Profile 1 sets the HFP flags and profile 2 the A2DP flags; any other value only logs a
        // warning.
        switch (pProfile) {
            case 1:
                // Returns early when the profile is already known to be connected, so repeated
                // callbacks do not dispatch again.
                if (hfpConnected && profileBConnected) {
                    return;
                }
                // The state is marked known before dispatching, so this call can complete the pair
                // that the dispatch condition needs.
                profileBConnected = true;
                hfpConnected = true;
                try {
                    dispatchResultOnCondition();
                } catch (MySpinException pE) {
                    Logger.logError(logComponent, "BluetoothPcvQueryHandler/", pE);
                }
                break;
            case 2:
                if (a2dpConnected && profileAConnected) {
                    return;
                }
                profileAConnected = true;
                a2dpConnected = true;
                try {
                    dispatchResultOnCondition();
                } catch (MySpinException pE) {
                    Logger.logError(logComponent, "BluetoothPcvQueryHandler/", pE);
                }
                break;
            default:
                Logger.logWarning(logComponent, "BluetoothPcvQueryHandler/Unknown bluetooth profile!");
                break;
        }
    }

    @Override
    public void onSelect(int pProfile) {
        Logger.logDebug(logComponent, "BluetoothPcvQueryHandler/onBtProfileDisconnected ( " + pProfile + " )");
        // Works like onIndex in reverse: the profile is marked known but disconnected, and a state
        // that is already known as disconnected returns early.
        switch (pProfile) {
            case 2:
                if (!a2dpConnected && profileAConnected) {
                    return;
                }
                // A disconnect also counts as a known state, so a full result can go out that
                // shows the profile as missing.
                profileAConnected = true;
                a2dpConnected = false;
                try {
                    dispatchResultOnCondition();
                } catch (MySpinException pE) {
                    Logger.logError(logComponent, "BluetoothPcvQueryHandler/", pE);
                }
                break;
            case 1:
                if (!hfpConnected && profileBConnected) {
                    return;
                }
                profileBConnected = true;
                hfpConnected = false;
                try {
                    dispatchResultOnCondition();
                } catch (MySpinException pE) {
                    Logger.logError(logComponent, "BluetoothPcvQueryHandler/", pE);
                }
                break;
            default:
                Logger.logWarning(logComponent, "BluetoothPcvQueryHandler/Unknown bluetooth profile!");
                break;
        }
    }

    @Override
    public void onCancel(int pProfile) {
        // Only logs the error value; no result is sent and no state changes.
        Logger.logWarning(logComponent, "BluetoothPcvQueryHandler/Error while querying bluetooth information. Error type [" +
                pProfile + "]");
    }
}
