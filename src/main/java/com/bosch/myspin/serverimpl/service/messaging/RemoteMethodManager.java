/*
 * Routes calls from connected SDK client apps to the service's feature managers and keeps a
 * registry of per-client messengers used to send messages back. handleMethod dispatches one-way
 * calls by integer key, while handleReturnMethod dispatches calls whose caller needs a Bundle
 * reply. Both first require the package-name key and build a ClientId from the package name and
 * pid. Messengers registered under key 1 go into a set that sendMessageToClient searches by
 * ClientId. onAppClientUnregistered removes entries later, by posting to the Handler created at
 * construction, so removal runs on that Handler's thread rather than the caller's.
 */
package com.bosch.myspin.serverimpl.service.messaging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.AppEventListener;
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serverimpl.service.audiomanagement.AudioFocusManager;
import com.bosch.myspin.serverimpl.service.navigation.NavigateToHandler;
import com.bosch.myspin.serverimpl.service.oemdata.OemDataManager;
import com.bosch.myspin.serverimpl.service.pushtotalk.PttManager;
import com.bosch.myspin.serverimpl.service.vehicledata.VehicleDataManager;
import com.bosch.myspin.serverimpl.service.voicecontrol.VoiceControlManager;
import com.bosch.myspin.serverimpl.service.voicecontrol.VoiceControlMessenger;
import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Handler of incoming SDK messages
 */
public class RemoteMethodManager {

    private static final String LOG_CLASS = "RemoteMethodManager/";
    private static final Logger.LogComponent TAG = Logger.LogComponent.MySpinProxy;
    private final RemoteExceptionManager remoteExceptionManager;
    private final AudioFocusManager audioFocusManager;
    private final VehicleDataManager vehicleDataManager;
    /**
     * Registry of client messengers; membership and duplicates follow UniqueMessenger's equals and
     * hashCode. It is filled by addSdkMessageHandler, read through a copy in sendMessageToClient,
     * and shrunk only by the task posted from onAppClientUnregistered.
     */
    private final Set<UniqueMessenger> sdkMessengers = new HashSet<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * construction must happen on a thread that has a Looper. Every removal from sdkMessengers
     * runs on that thread.
     */
    private final Handler mainThread = new Handler();
    private final NavigateToHandler navigateToHandler;
    private final VoiceControlManager voiceControlManager;
    private final AppEventListener appEventListener;
    private final PttManager pttManager;
    private final OemDataManager oemDataManager;

    /**
     * Create a new {@link RemoteMethodManager} to handle messages from SDK.
     * @param remoteExceptionManager {@link RemoteExceptionManager} to notify about remote communication problems.
     * @param audioFocusManager {@link AudioFocusManager} to handle audio focus requests from the app.
     * @param vehicleDataManager {@link VehicleDataManager} to handle vehicle data requests from the app.
     * @param navigateToHandler {@link NavigateToHandler} to handle NavigateTo requests from the app.
     * @param voiceControlManager {@link VoiceControlManager} to handle voice control requests from the app.
     * @param appEventListener {@link AppEventListener} to be notified of app state change and to make app requests
     *                         from the app, e.g. initiate phone call.
     * @param pttManager {@link PttManager} to handle push-to-talk events from the connected app.
     * @param oemDataManager {@link OemDataManager} to handle OEM data from the connected app.
     */
    public RemoteMethodManager(RemoteExceptionManager remoteExceptionManager, AudioFocusManager audioFocusManager,
                               VehicleDataManager vehicleDataManager, NavigateToHandler navigateToHandler,
                               VoiceControlManager voiceControlManager, AppEventListener appEventListener,
                               PttManager pttManager, OemDataManager oemDataManager) {
        // Each collaborator is checked just before it is stored. A null argument therefore fails
        // construction with IllegalArgumentException before any later argument is checked.
        if (remoteExceptionManager == null) {
            throw new IllegalArgumentException("RemoteExceptionManager must not be null!");
        }
        this.remoteExceptionManager = remoteExceptionManager;
        if (audioFocusManager == null) {
            throw new IllegalArgumentException("AudioFocusManager must not be null!");
        }
        this.audioFocusManager = audioFocusManager;
        if (vehicleDataManager == null) {
            throw new IllegalArgumentException("VehicleDataFeature must not be null!");
        }
        this.vehicleDataManager = vehicleDataManager;
        if (navigateToHandler == null) {
            throw new IllegalArgumentException("NavigateToHandler must not be null!");
        }
        this.navigateToHandler = navigateToHandler;
        if (voiceControlManager == null) {
            throw new IllegalArgumentException("VoiceControlFeature must not be null!");
        }
        this.voiceControlManager = voiceControlManager;
        if (appEventListener == null) {
            throw new IllegalArgumentException("AppEventListener must not be null!");
        }
        this.appEventListener = appEventListener;
        if (pttManager == null) {
            throw new IllegalArgumentException("PttManager must not be null!");
        }
        this.pttManager = pttManager;

        if (oemDataManager == null) {
            throw new IllegalArgumentException("OemDataManager must not be null!");
        }
        this.oemDataManager = oemDataManager;
    }

    /**
     * Entries are only added here, and an earlier messenger for the same client is not replaced.
     * If several match one ClientId, sendMessageToClient uses the first that sends without error
     * in HashSet iteration order, which is not defined.
     */
    private void addSdkMessageHandler(UniqueMessenger uniqueMessenger) {
        Logger.logDebug(TAG, LOG_CLASS + "addSdkMessageHandler: "
            + "add messenger for package: " + uniqueMessenger.getClientId()
            + " hash: " + uniqueMessenger.hashCode());
        sdkMessengers.add(uniqueMessenger);
    }

    /**
     * This method processes all incoming messages from SDK.
     * @param key - the key for the received data.
     * @param bundle - the received data.
     */
    public void handleMethod(int key, Bundle bundle) {
        Logger.logDebug(TAG, LOG_CLASS + "handleMethod Message from SDK received: [" + key + "]");

        // Every key needs the package-name key. A null bundle or a missing key is logged and the
        // call is dropped with no effect. If the pid key is absent, the ClientId built next uses
        // pid 0.
        if (bundle == null || !bundle.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            Logger.logError(TAG, LOG_CLASS + "handleMethod Invalid data! Did not handle the message!");
            return;
        }

        //parse out the ClientID(package || pid) from the message which holds it
        final ClientId appId = new ClientId(
                bundle.getString("com.bosch.myspin.KEY_PACKAGE_NAME", ""),
                bundle.getInt("com.bosch.myspin.KEY_PID", 0)
        );

        //lets log for whom we are dealing
        Logger.logDebug(TAG, LOG_CLASS + "handleMethod for " + appId);

        // The keys are plain integers matched against the senders' constants. Each case reads its
        // own bundle keys and passes the ClientId on, so managers can tell apps apart. Unknown
        // keys are only logged.
        switch (key) {
            // A missing or null vehicle-data messenger ends this case without a log entry.
            // Otherwise the vehicle-data manager gets the binder wrapped together with the
            // ClientId.
            case 4: // set vehicle data messenger
                Messenger vehicleDataMessenger = bundle.getParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER");
                if (vehicleDataMessenger == null) {
                    break;
                }
                vehicleDataManager.addVehicleDataHandler(new UniqueMessenger(appId, vehicleDataMessenger.getBinder()));
                break;

            case 3: // request audio focus
                // Only the audio-control key is required. A missing audio type falls back to the
                // integer value of AudioType.Undefined before it is converted back with valueOf.
                if (bundle.containsKey("KEY_AUDIO_CONTROL")) {
                    AudioControl audioControl = AudioControl.valueOf(bundle.getInt("KEY_AUDIO_CONTROL"));
                    AudioType audioType = AudioType.valueOf(bundle.getInt("KEY_AUDIO_TYPE", AudioType.Undefined.valueOf()));
                    audioFocusManager.onRequestFromClient(appId, audioControl, audioType);
                } else {
                    Logger.logWarning(TAG, LOG_CLASS + "handleMethod Data not complete!");
                }
                break;

            case 1: // set SDK message handler
                // The messenger registered here is the one sendMessageToClient later looks up by
                // this ClientId to reach the app.
                if (bundle.containsKey("com.bosch.myspin.KEY_SDK_MESSENGER")) {
                    Messenger sdkMessenger = bundle.getParcelable("com.bosch.myspin.KEY_SDK_MESSENGER");
                    if (sdkMessenger != null) {
                        final UniqueMessenger message = new UniqueMessenger(appId, sdkMessenger.getBinder());
                        addSdkMessageHandler(message);
                    } else {
                        Logger.logError(TAG, LOG_CLASS + "handleMethod Received messenger must not be null!");
                    }
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod Received data is incomplete! METHOD_SET_SDK_MESSAGE_HANDLER");
                }
                break;

            case 17: // request voice control
                if (bundle.containsKey("KEY_VOICE_CONTROL_REQUEST_TYPE")) {
                    int requestType = bundle.getInt("KEY_VOICE_CONTROL_REQUEST_TYPE");
                    voiceControlManager.requestVoiceControl(requestType, appId);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: METHOD_REQUEST_VOICE_CONTROL");
                }
                break;

            case 18: // resign voice control
                if (bundle.containsKey("KEY_VOICE_CONTROL_RESIGN_TYPE")) {
                    int resignType = bundle.getInt("KEY_VOICE_CONTROL_RESIGN_TYPE");
                    voiceControlManager.resignVoiceControl(resignType, appId);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: METHOD_RESIGN_VOICE_CONTROL");
                }
                break;

            case 6: // set voice control messenger
                if (bundle.containsKey("KEY_VOICE_CONTROL_MESSENGER")) {
                    final Messenger receivedMessenger = bundle.getParcelable("KEY_VOICE_CONTROL_MESSENGER");
                    if (receivedMessenger == null) {
                        Logger.logError(TAG,
                                LOG_CLASS + "METHOD_SET_VOICE_CONTROL_MESSENGER receivedMessenger is null");
                        // Returning here has the same effect as break, because no code follows the
                        // switch.
                        return;
                    }
                    voiceControlManager.addVoiceControlMessenger(
                            new VoiceControlMessenger(
                                    receivedMessenger),
                            appId);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: METHOD_SET_VOICE_CONTROL_MESSENGER");
                }
                break;

            case 19: // open launcher
                // The package name is read only for the log line; the listener call takes no
                // client id.
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_OPEN_LAUNCHER requested by the app: " + appId.getAppId().getPackageName());
                appEventListener.onOpenLauncherRequest();
                break;
            case 20: // initiate phone call
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_INITIATE_PHONE_CALL requested by the app: " + appId.getAppId().getPackageName());
                // The whole bundle, including the package-name and pid keys, is passed on, so the
                // listener reads the call details itself.
                appEventListener.onInitiatePhoneCallRequest(bundle);
                break;
            case 21: // set launcher app state
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_SET_LAUNCHER_APP_STATE requested by the app: " + appId.getAppId().getPackageName());
                // Without the state key the call is logged as an error and the listener is not
                // notified.
                if (bundle.containsKey("com.bosch.myspin.KEY_LAUNCHER_APP_STATE")) {
                    int launcherAppState = bundle.getInt("com.bosch.myspin.KEY_LAUNCHER_APP_STATE");
                    appEventListener.onLauncherAppState(appId, launcherAppState);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: KEY_LAUNCHER_APP_STATE");
                }
                break;
            case 22: // disconnect
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_DISCONNECT");
                // Disconnect does not use appId, so any registered app with a valid bundle can
                // trigger it.
                appEventListener.onDisconnectRequest();
                break;
            case 23: // can handle push-to-talk event
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_CAN_HANDLE_PTT_EVENT requested by the app: " + appId.getAppId().getPackageName());
                // The bundle is forwarded unchecked; reading the capability from it is left to the
                // push-to-talk manager.
                pttManager.onAppChangedPttCapability(appId, bundle);
                break;
            case 24: // start/stop OEM data
                Logger.logDebug(TAG, LOG_CLASS + "handleMethod METHOD_SEND_START_STOP_OEM_DATA called by the oemDataApp: " + appId.getAppId().getPackageName());
                if (bundle.containsKey("KEY_START_STOP_OEM_DATA")) {
                    // getBoolean runs only after containsKey, so a missing key is never read as
                    // the false default.
                    boolean startStopOemData = bundle.getBoolean("KEY_START_STOP_OEM_DATA");
                    oemDataManager.onAppStartStopOemData(appId, startStopOemData);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: KEY_START_STOP_OEM_DATA");
                }
                break;
            default:
                Logger.logError(TAG, LOG_CLASS + "handleMethod Unknown message received! " + key);
                break;
        }
    }

    /**
     * Handler for SDK messages that return a Bundle.
     * @param key Message key.
     * @param bundle Message content.
     * @return Message reply
     */
    public Bundle handleReturnMethod(int key, Bundle bundle) {
        Logger.logDebug(TAG, LOG_CLASS + "handleReturnMethod Message from SDK received: [" + key + "]");

        // Unlike handleMethod, invalid input still produces a reply: an empty Bundle is returned
        // instead of null.
        if (bundle == null || !bundle.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            Logger.logError(TAG, LOG_CLASS + "handleReturnMethod Invalid data! Did not handle the message!");
            return new Bundle();
        }
        //parse out the ClientID(package || pid) from the message which holds it
        final ClientId appId = new ClientId(
                bundle.getString("com.bosch.myspin.KEY_PACKAGE_NAME", ""),
                bundle.getInt("com.bosch.myspin.KEY_PID", 0)
        );

        // The navigation keys ignore appId and hand the whole request bundle to the navigation
        // handler, returning its Bundle directly. Only key 25 uses the ClientId.
        switch (key) {
            case 8: // get navigate to state
                return navigateToHandler.getNavigateToStateAsBundle();
            case 16: // initiate navigation by address
                return navigateToHandler.initiateNavigationByAddressAsBundle(bundle);
            case 9: // initiate navigation by location
                return navigateToHandler.initiateNavigationByLocationAsBundle(bundle);
            case 25: // send OEM data
                final byte[] oemDataArray = bundle.getByteArray("KEY_OEM_DATA_ARRAY");
                // Both the byte array and the data key must be present. The reply is an empty
                // Bundle either way, so the caller cannot tell from the reply whether the data was
                // forwarded.
                if (oemDataArray != null && bundle.containsKey("KEY_OEM_DATA_KEY")) {
                    int oemDataKey = bundle.getInt("KEY_OEM_DATA_KEY");
                    oemDataManager.onAppSendOemData(appId, oemDataKey, oemDataArray);
                } else {
                    Logger.logError(TAG, LOG_CLASS + "handleMethod missing key: KEY_START_STOP_OEM_DATA");
                }
                return new Bundle();
            default:
                Logger.logError(TAG, LOG_CLASS + "handleReturnMethod Unknown message received! " + key);
                return new Bundle();
        }
    }

    /**
     * Allows clearing up stale messengers
     * @param clientId detected stale client to be unregistered
     */
    public void onAppClientUnregistered(final ClientId clientId) {
        Logger.logDebug(TAG, LOG_CLASS + "onAppClientUnregistered " + clientId);
        // Posting defers removal to the Handler's thread, which serializes it with other work
        // there. Until the task runs, sendMessageToClient can still find and use the messenger.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // Only the first matching messenger is removed; further entries with the same
                // ClientId stay registered. The removal happens after the loop ends, because
                // changing the set inside the for-each loop would throw
                // ConcurrentModificationException.
                UniqueMessenger foundUnique = null;
                for (UniqueMessenger uniqueMessenger : sdkMessengers) {
                    if (uniqueMessenger.getClientId().equals(clientId)) {
                        foundUnique = uniqueMessenger;
                        break;
                    }
                }
                if (foundUnique != null) {
                    sdkMessengers.remove(foundUnique);
                    Logger.logDebug(TAG, LOG_CLASS + "onAppClientUnregistered, removed the messenger");
                }
            }
        });
    }

    /**
     * Send {@param message} only the client identified with {@param appId}
     * @param appId the client {@link ClientId} id containing the all needed info to identify a sdk client.
     * @param message the message to be send over the {@link Messenger} field.
     */
    public void sendMessageToClient(ClientId appId,
                                                Message message) {
        // message must be non-null, because it is turned into a string for this log line before
        // any check. A null appId is only rejected afterwards.
        Logger.logDebug(TAG, LOG_CLASS + "sendMessageToClient["+ appId + "] message " + message.toString());

        if (appId == null) {
            return;
        }

        // Iterating a copy means changes to sdkMessengers made during the loop, for example by the
        // posted removal task, cannot disturb iteration.
        HashSet<UniqueMessenger> clones = new HashSet<>(sdkMessengers);
        for (UniqueMessenger uniqueMessenger : clones) {
            Logger.logDebug(TAG, LOG_CLASS + "sendMessageToClient iterating:  " + uniqueMessenger.getClientId());
            // On the first successful send the method returns. After a RemoteException it logs the
            // error, reports the client to remoteExceptionManager and keeps looking, so another
            // messenger for the same ClientId may still deliver the message.
            if (appId.equals(uniqueMessenger.getClientId())) {
                try {
                    uniqueMessenger.send(message);
                    return;
                } catch (RemoteException e) {
                    Logger.logError(TAG, LOG_CLASS + "sendMessageToClient occurred RemoteException", e);
                    remoteExceptionManager.onRemoteException(uniqueMessenger.getClientId());
                }
            }
        }
        // Reached when no messenger matches appId or when every matching send threw a
        // RemoteException.
        Logger.logWarning(TAG, "No messenger found for package name: " + appId);
    }
}
