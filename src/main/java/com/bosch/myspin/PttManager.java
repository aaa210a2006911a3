package com.bosch.myspin;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * PttManager manages the Push-To-Talk capable apps and handles the
 * Push-To-Talk event. On PTT event, a message is sent to the app currently in focus,
 * only if it is PTT capable.
 */
public class PttManager implements VoiceControlManager.VoiceControlListener {

    /**
     * used to send messages to the apps.
     */
    private final ClientEventListener sender;

    /**
     * Type reference to the instance informing the UI about PTT availability changes.
     */
    private final PttListener listener;
    /**
     * field to save the the current voice control state.
     */
    private int voiceControlState;
    /**
     * List of currently connected PTT capable apps, used to check the availibility of PTT.
     */
    private final Set<ClientId> pttCapableApps;
    /**
     * Field used to keep track of the currently focussed app in context of PTT.
     */
    private ClientId currentApp;

    /**
     * Constructor.
     *
     * @param sender   instance used to send messages to the apps.
     * @param listener {@link com.bosch.myspin.PttManager.PttListener} implementation that wants to be informed about push to talk capability changes.
     */
    public PttManager(ClientEventListener sender, PttListener listener) {
        voiceControlState = 0;
        // A copy-on-write set lets contains() run over a snapshot while callbacks add or remove
        // apps, without locking.
        pttCapableApps = new CopyOnWriteArraySet<>();
        this.sender = sender;
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSessionStateChanged(final int state) {
        // Only stores the state. Push-to-talk events are dropped unless this value is exactly 1.
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onVoiceControlStateChanged()");
        voiceControlState = state;
    }

    //region public interface
    /**
     * Clears the PTT capable apps and resets the voice control state on disconnect.
     */
    public void onDisconnected() {
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onDisconnected()");
        // Apps must report their capability again after a reconnect. currentApp is left unchanged.
        pttCapableApps.clear();
        voiceControlState = 0;
    }

    /**
     * Called when the Push-To-Talk event occurs. The currently visible app is informed via a
     * local message, but only if the voice control state is 1 and the app is PTT capable.
     */
    public void onPushToTalkEvent() {
        final Logger.LogComponent logComponent = Logger.LogComponent.PushToTalk;
        Logger.logDebug(logComponent, "PttManager/onPushToTalkEvent()");
        // State 0 is the value after construction and after disconnect, so events are ignored
        // until a state of 1 arrives.
        if (voiceControlState != 1) {
            return;
        }
        // Both checks are needed. No app is focused after onAppPaused(), and a focused app may
        // never have declared the capability.
        if (currentApp == null || !pttCapableApps.contains(currentApp)) {
            return;
        }
        // Takes a message from the shared pool instead of allocating one.
        Message message = Message.obtain();
        // push to talk event message
        message.what = 8;
        sender.sendMessageToClient(currentApp, message);
        Logger.logDebug(logComponent, "PttManager/onPushToTalkEvent send to client: " + currentApp.getName());
    }

    /**
     * Called when an app changes its PTT handling capability. This is a utility
     * method used to maintain the list of available apps that want to receive PTT Key events.
     *
     * @param clientId         id of the app which changed its capability.
     * @param capabilityBundle {@link Bundle} consisting information w.r.t to the PTT capability of the App.
     */
    public void onAppChangedPttCapability(final ClientId clientId, final Bundle capabilityBundle) {
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onAppChangedPttCapability()");
        // A missing key counts as false, so a bundle without it removes the app from the capable
        // set.
        boolean handling = capabilityBundle.getBoolean("KEY_CAN_HANDLE_PTT_EVENT", false);
        if (handling) {
            pttCapableApps.add(clientId);
        } else {
            pttCapableApps.remove(clientId);
        }
        // Only a change by the focused app alters the availability shown to the listener. Other
        // apps only update the set.
        if (currentApp != null && currentApp.equals(clientId)) {
            listener.setPttAvailable(handling);
        }
    }

    /**
     * Called when an app is resumed. Based on the app resume event, the listener is
     * notified about the PTT availability.
     *
     * @param clientId id of the resumed app.
     */
    public void onAppResumed(final ClientId clientId) {
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onAppResumed(" + clientId + ")");
        // Focus is recorded even for null or non-capable apps, so a later capability change by
        // this app still reaches the listener.
        currentApp = clientId;
        if (clientId != null && pttCapableApps.contains(clientId)) {
            listener.setPttAvailable(true);
        } else {
            listener.setPttAvailable(false);
        }
    }

    /**
     * Called when an app is paused. This is a utility method used to clean
     * internal data structures that maintains the current PTT state.
     */
    public void onAppPaused() {
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onAppPaused()");
        currentApp = null;
        listener.setPttAvailable(false);
    }

    /**
     * Called when an app unregisters. Removes the app from the PTT capable apps.
     *
     * @param client {@link com.bosch.myspin.AppClient} which is about to be unregistered.
     */
    public void onAppUnregistered(final AppClient client) {
        Logger.logDebug(Logger.LogComponent.PushToTalk, "PttManager/onAppUnregistered()");
        // Neither clears currentApp nor notifies the listener. If this app had focus, later events
        // are dropped by the contains check.
        pttCapableApps.remove(client.getClientId());
    }
    //endregion

    /**
     * Interface listener to inform about PTT availability changes.
     */
    public interface PttListener {
        /**
         * Informs about the new PTT availability state.
         *
         * @param available true if PTT is available, otherwise false.
         */
        void setPttAvailable(boolean available);
    }
}
