/*
 * Coordinates voice-control sessions among connected apps, each known by a ClientId and reached
 * through a VoiceControlMessenger. Apps register messengers and may request or resign control. The
 * app that wins is kept in requestingClient, the other apps are told the session is unavailable,
 * and the audio route is requested or released. Session and support status passed to the two
 * handle methods is stored, then sent either to all apps or only to the requester, depending on
 * the session state. All methods that touch the messenger map hold one static lock, and each
 * RemoteException is passed to clientRegistry for that client.
 */
package com.bosch.myspin;

import android.os.RemoteException;

import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serverimpl.service.AppAccessPolicy;
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VoiceControlManager implements VoiceControlHandler.SupportCallback {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.VoiceControl;
    /**
     * Static, so all instances synchronize on the same object; Java monitors are reentrant, which
     * lets onAppClientUnregistered call resignVoiceControl while it already holds the lock.
     */
    private static final Object lock = new Object();
    /**
     * The app that last got through requestVoiceControl, or null when there is none. It is cleared
     * by clearRequestingClient, by handleVoiceSessionStatus when the state becomes 1, and whenever
     * its messenger turns out to be missing.
     */
    private ClientId requestingClient;
    /**
     * These four keep the last values passed to the handle methods and start at 0; only those
     * locked methods write them.
     */
    private volatile int sessionState = 0;
    private volatile int supportState = 0;
    private volatile int supportConstraint = 0;
    private volatile int sessionConstraint = 0;
    /**
     * A plain HashMap, read and written only inside synchronized (lock) blocks.
     */
    private final Map<ClientId, VoiceControlMessenger> messengers = new HashMap<>();
    /**
     * Copy-on-write, so addListener needs no lock and the loop in handleVoiceSessionStatus walks a
     * snapshot even if a listener is added meanwhile; adding the same listener twice keeps one
     * entry.
     */
    private final Set<VoiceControlListener> listeners = new CopyOnWriteArraySet<>();
    private final AppAccessPolicy appStateTracker;
    private final RemoteExceptionManager clientRegistry;
    private final AudioRouter audioRouter;

    public VoiceControlManager(AppAccessPolicy appStateTracker, AudioRouter audioRouter, RemoteExceptionManager clientRegistry) {
        this.appStateTracker = appStateTracker;
        this.clientRegistry = clientRegistry;
        this.audioRouter = audioRouter;
    }

    /**
     * Has three outcomes. With no registered messenger the request is dropped and the app hears
     * nothing. If the app is in the background it is sent status 1 with constraint 4, and nothing
     * else changes. Otherwise it becomes requestingClient, every other registered app is sent 0,
     * 0, which the name helpers call UNAVAILABLE and NONE, and the route for audioMode is
     * requested.
     */
    public void requestVoiceControl(int audioMode, ClientId id) {
        synchronized (lock) {
            Logger.logDebug(logComponent, "VoiceControlManager/requestVoiceControl, clientId=" + id);
            VoiceControlMessenger messenger = this.messengers.get(id);
            if (messenger == null) {
                Logger.logWarning(logComponent, "VoiceControlManager/requestVoiceControl no messenger set for " + id + " cancel the request.");
            } else if (this.appStateTracker.isAppInBackground(id)) {
                Logger.logWarning(logComponent, "VoiceControlManager/requestVoiceControl" + id + " is in background, request is ignored");
                try {
                    messenger.sendSessionStatus(1, 4);
                } catch (RemoteException re) {
                    Logger.logError(logComponent, "VoiceControlManager/requestVoiceControl on RemoteException", re);
                    this.clientRegistry.onRemoteException(id);
                }
            } else {
                this.requestingClient = id;
                for (ClientId clientId : this.messengers.keySet()) {
                    // The requester itself is skipped; it receives no session status here, only
                    // through later status updates.
                    if (!id.equals(clientId)) {
                        VoiceControlMessenger otherMessenger = this.messengers.get(clientId);
                        Logger.logDebug(logComponent, "VoiceControlManager/requestVoiceControl: broadcast UNAVAILABLE to not requesting app " + clientId);
                        if (otherMessenger == null) {
                            Logger.logError(logComponent, "VoiceControlManager/requestVoiceControl messenger for " + clientId + " is null");
                        } else {
                            try {
                                otherMessenger.sendSessionStatus(0, 0);
                            } catch (RemoteException re) {
                                Logger.logError(logComponent, "VoiceControlManager/requestVoiceControl on RemoteException", re);
                                this.clientRegistry.onRemoteException(clientId);
                            }
                        }
                    }
                }
                // Requested only after the other apps have been told, and still under the lock.
                this.audioRouter.requestRoute(audioMode);
            }
        }
    }

    /**
     * Only the current requester may resign; a null requestingClient or any other id is logged and
     * ignored. Resigning releases the route but does not clear requestingClient, which happens
     * elsewhere, for example when handleVoiceSessionStatus sees state 1.
     */
    public void resignVoiceControl(int audioMode, ClientId id) {
        Logger.logDebug(logComponent, "VoiceControlManager/resignVoiceControl");
        synchronized (lock) {
            if (this.requestingClient == null || !this.requestingClient.equals(id)) {
                Logger.logDebug(logComponent, "VoiceControlManager/resignVoiceControl ignored, requesting client  " + this.requestingClient + " resigning client=" + id);
                return;
            }
            Logger.logDebug(logComponent, "VoiceControlManager/resignVoiceControl");
            this.audioRouter.releaseRoute(audioMode);
        }
    }

    /**
     * Stores the new support state and constraint, then routes them by the current session state,
     * not by the support values. When shouldBroadcast allows it every registered app gets them;
     * otherwise only requestingClient does. For example, with sessionState 3 (START_RECORDING)
     * only the requester hears of the change.
     */
    public void handleVoiceSupportInfo(int state, int constraint) {
        synchronized (lock) {
            Logger.logDebug(logComponent, "VoiceControlManager/handleVoiceSupportInfo/voiceControlSupportState = support_state = " + supportStateName(state) + ", support_constraint = " + supportConstraintName(constraint));
            // Stored before any send, so an app that registers later through
            // addVoiceControlMessenger receives these values even when this call sends nothing.
            this.supportState = state;
            this.supportConstraint = constraint;
            if (shouldBroadcast(this.sessionState)) {
                Logger.logDebug(logComponent, "VoiceControlManager/broadcasting to all apps " + this.messengers.size());
                for (ClientId clientId : this.messengers.keySet()) {
                    try {
                        VoiceControlMessenger messenger = this.messengers.get(clientId);
                        if (messenger == null) {
                            Logger.logError(logComponent, "VoiceControlManager/handleVoiceSupportInfo messenger for " + clientId + " is null");
                        } else {
                            messenger.sendSupportInfo(this.supportState, this.supportConstraint);
                        }
                    } catch (RemoteException re) {
                        Logger.logError(logComponent, "VoiceControlManager/handleVoiceSupportInfo on RemoteException", re);
                        this.clientRegistry.onRemoteException(clientId);
                    }
                }
            } else {
                Logger.logDebug(logComponent, "VoiceControlManager/send to the requesting app" + this.requestingClient);
                if (this.requestingClient == null) {
                    Logger.logWarning(logComponent, "VoiceControlManager/handleVoiceSupportInfo, requesting App = null, status will not be propagated");
                    return;
                }
                VoiceControlMessenger messenger = this.messengers.get(this.requestingClient);
                if (messenger == null) {
                    Logger.logWarning(logComponent, "VoiceControlManager/handleVoiceSupportInfo no messenger set for " + this.requestingClient);
                    // A requester without a messenger is forgotten, so later non-broadcast updates
                    // also stop here until another request is made.
                    this.requestingClient = null;
                    return;
                }
                try {
                    messenger.sendSupportInfo(this.supportState, this.supportConstraint);
                } catch (RemoteException re) {
                    Logger.logError(logComponent, "VoiceControlManager/handleVoiceSupportInfo on RemoteException", re);
                    this.clientRegistry.onRemoteException(this.requestingClient);
                }
            }
        }
    }

    /**
     * Called synchronously, under the lock, with each new session state from
     * handleVoiceSessionStatus.
     */
    public interface VoiceControlListener {
        void onSessionStateChanged(int state);
    }

    /**
     * Registers or replaces the messenger for id, then brings the app up to date. While
     * requestingClient is set the app is told 0, 0 (UNAVAILABLE, NONE), even when it is the
     * requester itself; otherwise it gets the stored session state. The stored support info
     * follows in both cases.
     */
    public void addVoiceControlMessenger(VoiceControlMessenger messenger, ClientId id) {
        synchronized (lock) {
            Logger.logDebug(logComponent, "VoiceControlManager/addVoiceControlMessenger got new binder: " + id);
            this.messengers.put(id, messenger);
            Logger.logDebug(logComponent, "VoiceControlManager/addVoiceControlMessenger notifying messenger with hash: " + messenger.hashCode() + " session state " + sessionStateName(this.sessionState) + ", session constraint " + sessionConstraintName(this.sessionConstraint) + ", support state " + supportStateName(this.supportState) + " support constraint " + supportConstraintName(this.supportConstraint));
            try {
                if (this.requestingClient != null) {
                    Logger.logDebug(logComponent, "VoiceControlManager/addVoiceControlMessenger: broadcast UNAVAILABLE to the not requesting app " + id);
                    messenger.sendSessionStatus(0, 0);
                } else {
                    messenger.sendSessionStatus(this.sessionState, this.sessionConstraint);
                }
                // Skipped when the session status send throws, because both sends share one try
                // block.
                messenger.sendSupportInfo(this.supportState, this.supportConstraint);
            } catch (RemoteException re) {
                Logger.logError(logComponent, "VoiceControlManager/addVoiceControlMessenger on RemoteException", re);
                this.clientRegistry.onRemoteException(id);
            }
        }
    }

    public void addListener(VoiceControlListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Stores the new session values, tells every listener, then sends the status to every app or
     * only to the requester as shouldBroadcast decides, and finally forgets the requester once the
     * state is 1. For example, state 2 with requester A reaches only A and keeps A; a later state
     * 1 reaches all apps and clears A.
     */
    public void handleVoiceSessionStatus(int state, int constraint) {
        synchronized (lock) {
            Logger.logDebug(logComponent, "VoiceControlManager/handleVoiceSessionStatus session_state = " + sessionStateName(state) + ", session_constraint = " + sessionConstraintName(constraint));
            this.sessionState = state;
            this.sessionConstraint = constraint;
            // Listeners get the value read back from the field, which equals state because this
            // method is its only writer and runs under the lock.
            int currentState = this.sessionState;
            for (VoiceControlListener l : this.listeners) {
                l.onSessionStateChanged(currentState);
            }
            if (shouldBroadcast(this.sessionState)) {
                Logger.logDebug(logComponent, "VoiceControlManager/broadcasting to all apps " + this.messengers.size());
                for (ClientId id : this.messengers.keySet()) {
                    VoiceControlMessenger messenger = this.messengers.get(id);
                    if (messenger == null) {
                        Logger.logError(logComponent, "VoiceControlManager/handleVoiceSessionStatus messenger for " + id + " is null");
                    } else {
                        try {
                            messenger.sendSessionStatus(this.sessionState, this.sessionConstraint);
                        } catch (RemoteException re) {
                            Logger.logError(logComponent, "VoiceControlManager/handleVoiceSessionStatus on RemoteException", re);
                            this.clientRegistry.onRemoteException(id);
                        }
                    }
                }
            } else {
                Logger.logDebug(logComponent, "VoiceControlManager/handleVoiceSessionStatus to " + this.requestingClient);
                if (this.requestingClient == null) {
                    Logger.logWarning(logComponent, "VoiceControlManager/handleVoiceSessionStatus, requesting App = null, status will not be propagated");
                    return;
                }
                VoiceControlMessenger messenger = this.messengers.get(this.requestingClient);
                if (messenger == null) {
                    Logger.logWarning(logComponent, "VoiceControlManager/handleVoiceSessionStatus no messenger set for " + this.requestingClient);
                    this.requestingClient = null;
                    return;
                }
                try {
                    messenger.sendSessionStatus(this.sessionState, this.sessionConstraint);
                } catch (RemoteException re) {
                    Logger.logError(logComponent, "VoiceControlManager/handleVoiceSessionStatus on RemoteException", re);
                    this.clientRegistry.onRemoteException(this.requestingClient);
                }
            }
            // Runs after the send, so the requester still receives the state-1 update before it is
            // forgotten; sessionStateName calls 1 IDLE.
            if (this.requestingClient != null && this.sessionState == 1) {
                clearRequestingClient();
            }
        }
    }

    /**
     * Also called from handleVoiceSessionStatus while the lock is held.
     */
    public void clearRequestingClient() {
        this.requestingClient = null;
    }

    /**
     * Removes the app's messenger and, if that app was the requester, releases the route with mode
     * 3 through resignVoiceControl. The removal comes first, so later sends no longer reach this
     * app.
     */
    public void onAppClientUnregistered(ClientId clientId) {
        Logger.logInfo(logComponent, "VoiceControlManager/onAppClientUnregistered: " + clientId);
        synchronized (lock) {
            Logger.logDebug(logComponent, "VoiceControlManager/removeVoiceControlMessenger() called with: clientId = [" + clientId + "]");
            this.messengers.remove(clientId);
            if (this.requestingClient != null && this.requestingClient.equals(clientId)) {
                resignVoiceControl(3, clientId);
            }
        }
    }

    // Session states 2, 3 and 4 go only to the requesting app; all others go to every app.
    private boolean shouldBroadcast(int state) {
        // By sessionStateName these are START_REQUESTED, START_RECORDING and END_REQUESTED; IDLE
        // (1), UNAVAILABLE (0) and unknown values such as 7 return true.
        return state != 2 && state != 3 && state != 4;
    }

    private static String sessionStateName(int value) {
        // Maps session states 0 to 4 to log labels; any other value gives "[UNKNOWN CONSTRAINT] "
        // followed by the number, so 5 gives "[UNKNOWN CONSTRAINT] 5".
        return value != 0 ? value != 1 ? value != 2 ? value != 3 ? value != 4 ? "[UNKNOWN CONSTRAINT] " + value : "[VOICECONTROL_STATUS_END_REQUESTED]" : "[VOICECONTROL_STATUS_START_RECORDING]" : "[VOICECONTROL_STATUS_START_REQUESTED]" : "[VOICECONTROL_STATUS_IDLE]" : "[VOICECONTROL_STATUS_UNAVAILABLE]";
    }

    private static String sessionConstraintName(int value) {
        return value != 0 ? value != 1 ? value != 2 ? value != 3 ? "[UNKNOWN CONSTRAINT] " + value : "[VOICECONTROL_SESSION_CONSTRAINT_SCOTIMEOUT]" : "[VOICECONTROL_SESSION_CONSTRAINT_ALREADYACTIVE]" : "[VOICECONTROL_SESSION_CONSTRAINT_NOHFP]" : "[VOICECONTROL_SESSION_CONSTRAINT_NONE]";
    }

    private static String supportStateName(int value) {
        // Labels support states 0 to 2; like the other name helpers it only builds log text and
        // never changes behaviour.
        return value != 0 ? value != 1 ? value != 2 ? "[UNKNOWN STATE] " + value : "[VOICECONTROL_SUPPORT_STATUS_FULLSCO]" : "[VOICECONTROL_SUPPORT_STATUS_VIRTUALCALLONLY]" : "[VOICECONTROL_SUPPORT_STATUS_NOTSUPPORTED]";
    }

    private static String supportConstraintName(int value) {
        return value != 0 ? value != 1 ? "[UNKNOWN CONSTRAINT] " + value : "[VOICECONTROL_SUPPORT_CONSTRAINT_MICANDSPEAKER]" : "[VOICECONTROL_SUPPORT_CONSTRAINT_NONE]";
    }
}
