/*
 * Receives method calls from SDK client apps as message ids with Bundles and forwards each one to
 * the matching feature handler. It also sends messages back to a client through the Messenger that
 * client registered. Each call is tied to its caller by a ClientId built from the package name and
 * pid in the Bundle, and a Bundle without a package name is rejected. handleMethod covers one-way
 * calls, while handleReturnMethod returns its answer as a Bundle. Messengers registered with id 1
 * are kept in a set that sendMessageToClient searches and onAppClientUnregistered prunes on the
 * Handler's thread.
 */
package com.bosch.myspin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.AppEventListener;
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager;
import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * This class handles incoming requests from the SDK.
 */
public class RemoteMethodManager {
    private static final Logger.LogComponent LOG_COMPONENT = Logger.LogComponent.MySpinProxy;

    /**
     * Is informed about the {@link ClientId} responsible for a {@link RemoteException}.
     */
    private final RemoteExceptionManager remoteExceptionManager;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object; that thread must have a Looper, and unregister cleanup runs on it.
     */
    private final Handler handler;

    /**
     * Holds the messengers of the registered SDK clients. Each element contains the remote
     * messenger and the {@link ClientId} of the application it belongs to.
     */
    private final Set<ClientMessenger> messengers;

    /**
     * Audio focus manager.
     */
    private final AudioFocusManager audioFocusManager;
    /**
     * VehicleDataFeatureHandler
     */
    private final VehicleDataFeature vehicleDataFeature;
    private final NavigateToHandler navigateToHandler;
    private final VoiceControlManager voiceControlFeature;
    /**
     * Stored without a null check; handleMethod calls it for ids 19, 20, 21 and 22.
     */
    private final AppEventListener launcherHandler;
    private final PttManager pttManager;
    private final OemDataManager oemDataManager;

    /**
     * @param remoteExceptionManager manager to store the specific {@link ClientId} that is responsible
     *                               for a {@link RemoteException} so that action can be taken to fix the issue
     * @param audioFocusManager      will do requests for audio focus changes
     * @param vehicleDataFeature     will do requests for vehicle data operations.
     * @param navigateToHandler      navigation handler
     * @param voiceControlFeature    voice control feature
     * @param launcherHandler        launcher handler
     * @param pttManager             manager to handle PTT request
     * @param oemDataManager         manager to handle OEM data requests
     */
    public RemoteMethodManager(final RemoteExceptionManager remoteExceptionManager,
                               final AudioFocusManager audioFocusManager,
                               final VehicleDataFeature vehicleDataFeature,
                               final NavigateToHandler navigateToHandler,
                               final VoiceControlManager voiceControlFeature,
                               final AppEventListener launcherHandler,
                               PttManager pttManager,
                               OemDataManager oemDataManager) {
        // Adds happen in handleMethod and removals in a Runnable posted to handler, while
        // sendMessageToClient iterates over a copy of this set.
        messengers = new HashSet<ClientMessenger>();
        handler = new Handler();

        // Each required collaborator is checked in turn, and the first null one aborts
        // construction with an IllegalArgumentException naming it.
        if (remoteExceptionManager != null) {
            this.remoteExceptionManager = remoteExceptionManager;
        } else {
            throw new IllegalArgumentException("RemoteExceptionManager must not be null!");
        }
        if (audioFocusManager != null) {
            this.audioFocusManager = audioFocusManager;
        } else {
            throw new IllegalArgumentException("AudioFocusManager must not be null!");
        }
        if (vehicleDataFeature != null) {
            this.vehicleDataFeature = vehicleDataFeature;
        } else {
            throw new IllegalArgumentException("VehicleDataFeature must not be null!");
        }
        if (navigateToHandler != null) {
            this.navigateToHandler = navigateToHandler;
        } else {
            throw new IllegalArgumentException("NavigateToHandler must not be null!");
        }
        if (voiceControlFeature != null) {
            this.voiceControlFeature = voiceControlFeature;
        } else {
            throw new IllegalArgumentException("VoiceControlFeature must not be null!");
        }
        this.launcherHandler = launcherHandler;
        if (pttManager != null) {
            this.pttManager = pttManager;
        } else {
            throw new IllegalArgumentException("PttManager must not be null!");
        }
        if (oemDataManager != null) {
            this.oemDataManager = oemDataManager;
        } else {
            throw new IllegalArgumentException("OemDataManager must not be null!");
        }
    }

    /**
     * Counterpart of handleMethod whose Bundle is the reply to the caller; without a package name,
     * and for unknown ids, the reply is an empty Bundle, while ids 9, 8 and 16 return whatever the
     * navigation handler produces.
     */
    public Bundle handleReturnMethod(int messageId, Bundle returnBundle) {
        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleReturnMethod Message from SDK received: [" + messageId + "]");
        Bundle responseInfo = new Bundle();

        if (returnBundle.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            String packageName = returnBundle.getString("com.bosch.myspin.KEY_PACKAGE_NAME", "");
            int pid = returnBundle.getInt("com.bosch.myspin.KEY_PID", 0);
            // pid defaults to 0 when its key is missing, and the ClientId then carries 0.
            ClientId clientId = new ClientId(packageName, pid);

            switch (messageId) {
                case 9:
                    responseInfo = navigateToHandler.requestNavigateTo(returnBundle);
                    break;
                case 8:
                    responseInfo = navigateToHandler.requestRefresh();
                    break;
                case 16:
                    responseInfo = navigateToHandler.requestNavigationHints(returnBundle);
                    break;
                // Id 25 needs both the byte array and the key; it forwards the OEM data and leaves
                // the reply as the empty Bundle created above.
                case 25:
                    byte[] oemDataBytes = returnBundle.getByteArray("KEY_OEM_DATA_ARRAY");
                    if (oemDataBytes != null && returnBundle.containsKey("KEY_OEM_DATA_KEY")) {
                        int oemDataKey = returnBundle.getInt("KEY_OEM_DATA_KEY");
                        oemDataManager.sendOemData(clientId, oemDataKey, oemDataBytes);
                    } else {
                        Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: KEY_START_STOP_OEM_DATA");
                    }
                    break;
                default:
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleReturnMethod Unknown message received! " + messageId);
                    responseInfo = new Bundle();
                    break;
            }
        } else {
            Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleReturnMethod Invalid data! Did not handle the message!");
        }
        return responseInfo;
    }

    /**
     * Sends the passed {@link Message} to the passed {@link ClientId} via the stored
     * {@link #messengers remote messenger}.
     *
     * @param clientId is the target package name
     * @param message  to send
     */
    public void sendMessageToClient(ClientId clientId, Message message) {
        // The message is logged before clientId is checked, so it must be non-null even when
        // clientId is null.
        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/sendMessageToClient[" + clientId + "] message " + message.toString());
        if (clientId == null) {
            return;
        }
        // The loop runs over a snapshot, so changes made to messengers while it runs do not affect
        // the iteration.
        Set<ClientMessenger> messengersCopy = new HashSet<ClientMessenger>(messengers);
        for (ClientMessenger remoteMessenger : messengersCopy) {
            Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/sendMessageToClient iterating:  " + remoteMessenger.getClientId());
            // The first matching messenger that sends without error ends the call; when a send
            // throws RemoteException, the failing client is reported and the loop goes on to any
            // other messenger with the same ClientId.
            if (clientId.equals(remoteMessenger.getClientId())) {
                try {
                    remoteMessenger.send(message);
                    return;
                } catch (final RemoteException e) {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/sendMessageToClient occurred RemoteException", e);
                    remoteExceptionManager.onRemoteException(remoteMessenger.getClientId());
                }
            }
        }
        // Reached when nothing matched or when every matching send failed, so a failed send is
        // logged both as an error and as this warning.
        Logger.logWarning(LOG_COMPONENT, "No messenger found for package name: " + clientId);
    }

    /**
     * Handles the given method message depending on its id. The meaning of the parameters of the
     * message depends on the meaning of the id.
     *
     * @param messageId   which identifies the type of the message
     * @param methodInfo contains further information of the message
     */
    public void handleMethod(int messageId, Bundle methodInfo) {
        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod Message from SDK received: [" + messageId + "]");
        // A null Bundle, or one without the package name, cannot be tied to a client, so the call
        // is dropped before any handler runs.
        if (methodInfo == null || !methodInfo.containsKey("com.bosch.myspin.KEY_PACKAGE_NAME")) {
            Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod Invalid data! Did not handle the message!");
            return;
        }

        String packageName = methodInfo.getString("com.bosch.myspin.KEY_PACKAGE_NAME", "");
        int pid = methodInfo.getInt("com.bosch.myspin.KEY_PID", 0);
        ClientId clientId = new ClientId(packageName, pid);

        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod for " + clientId);

        switch (messageId) {
            case 1:
                // Id 1 registers the client's reply channel; the Messenger's binder is wrapped
                // with the ClientId so sendMessageToClient can find it by client.
                if (methodInfo.containsKey("com.bosch.myspin.KEY_SDK_MESSENGER")) {
                    Messenger remoteMessenger = methodInfo.getParcelable("com.bosch.myspin.KEY_SDK_MESSENGER");
                    if (remoteMessenger != null) {
                        ClientMessenger messenger = new ClientMessenger(clientId, remoteMessenger.getBinder());
                        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/addSdkMessageHandler: add messenger for package: " + messenger.getClientId() + " hash: " + messenger.hashCode());
                        messengers.add(messenger);
                    } else {
                        Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod Received messenger must not be null!");
                    }
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod Received data is incomplete! " +
                            "METHOD_SET_SDK_MESSAGE_HANDLER");
                }
                break;
            case 3:
                // Only the control key is required; a missing type defaults to Undefined, which
                // onClientRequest accepts for CurrentAudioType queries and rejects for every other
                // control.
                if (methodInfo.containsKey("KEY_AUDIO_CONTROL")) {
                    AudioControl audioControl = AudioControl.fromInt(methodInfo.getInt("KEY_AUDIO_CONTROL"));
                    AudioType audioType = AudioType.valueOf(methodInfo.getInt("KEY_AUDIO_TYPE", AudioType.Undefined.valueOf()));
                    audioFocusManager.onClientRequest(clientId, audioControl, audioType);
                } else {
                    Logger.logWarning(LOG_COMPONENT, "RemoteMethodManager/handleMethod Data not complete!");
                }
                break;
            case 4:
                // Id 4 registers a vehicle data messenger with the vehicle data feature; a missing
                // or null messenger returns without logging.
                Messenger messenger = methodInfo.getParcelable("com.bosch.myspin.KEY_VEHICLE_DATA_MESSENGER");
                if (messenger == null) {
                    return;
                }
                vehicleDataFeature.addMessenger(new ClientMessenger(clientId, messenger.getBinder()));
                break;
            // Ids 19 to 22 go to launcherHandler; the phone call request gets the whole Bundle,
            // and the app state call gets the ClientId with the raw int state.
            case 20:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_INITIATE_PHONE_CALL " +
                        "requested by the app: " + clientId.getAppInfo().getPackageName());
                launcherHandler.onInitiatePhoneCallRequest(methodInfo);
                break;
            case 19:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_OPEN_LAUNCHER " +
                        "requested by the app: " + clientId.getAppInfo().getPackageName());
                launcherHandler.onOpenLauncherRequest();
                break;
            case 21:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_SET_LAUNCHER_APP_STATE " +
                        "requested by the app: " + clientId.getAppInfo().getPackageName());
                if (methodInfo.containsKey("com.bosch.myspin.KEY_LAUNCHER_APP_STATE")) {
                    final int launcherAppState = methodInfo.getInt("com.bosch.myspin.KEY_LAUNCHER_APP_STATE");
                    launcherHandler.onLauncherAppState(clientId, launcherAppState);
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: KEY_LAUNCHER_APP_STATE");
                }
                break;
            case 22:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_DISCONNECT");
                launcherHandler.onDisconnectRequest();
                break;
            case 6:
                // Id 6 wraps the client's Messenger in a VoiceControlMessenger before handing it
                // to the voice control feature along with the ClientId.
                if (methodInfo.containsKey("KEY_VOICE_CONTROL_MESSENGER")) {
                    Messenger receivedMessenger = methodInfo.getParcelable("KEY_VOICE_CONTROL_MESSENGER");
                    if (receivedMessenger != null) {
                        VoiceControlMessenger voiceControlMessenger = new VoiceControlMessenger(receivedMessenger);
                        voiceControlFeature.addVoiceControlMessenger(voiceControlMessenger, clientId);
                    } else {
                        Logger.logError(LOG_COMPONENT, "RemoteMethodManager/METHOD_SET_VOICE_CONTROL_MESSENGER receivedMessenger is null");
                    }
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: METHOD_SET_VOICE_CONTROL_MESSENGER");
                }
                break;
            case 17:
                // Ids 17 and 18 pass the request or resign type as a raw int together with the
                // ClientId; a missing key only logs an error.
                if (methodInfo.containsKey("KEY_VOICE_CONTROL_REQUEST_TYPE")) {
                    final int requestType = methodInfo.getInt("KEY_VOICE_CONTROL_REQUEST_TYPE");
                    voiceControlFeature.requestVoiceControl(requestType, clientId);
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: METHOD_REQUEST_VOICE_CONTROL");
                }
                break;
            case 18:
                if (methodInfo.containsKey("KEY_VOICE_CONTROL_RESIGN_TYPE")) {
                    int resignType = methodInfo.getInt("KEY_VOICE_CONTROL_RESIGN_TYPE");
                    voiceControlFeature.resignVoiceControl(resignType, clientId);
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: METHOD_RESIGN_VOICE_CONTROL");
                }
                break;
            case 23:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_CAN_HANDLE_PTT_EVENT " +
                        "requested by the app: " + clientId.getAppInfo().getPackageName());
                // Id 23 hands the whole Bundle and the ClientId to the PTT manager.
                pttManager.onAppChangedPttCapability2(clientId, methodInfo);
                break;
            case 24:
                Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/handleMethod METHOD_SEND_START_STOP_OEM_DATA " +
                        "called by the oemDataApp: " + clientId.getAppInfo().getPackageName());
                // Id 24 reads a boolean start or stop flag and forwards it with the ClientId to
                // the OEM data manager.
                if (methodInfo.containsKey("KEY_START_STOP_OEM_DATA")) {
                    boolean startStopOemData = methodInfo.getBoolean("KEY_START_STOP_OEM_DATA");
                    oemDataManager.onAppStartStopOemData(clientId, startStopOemData);
                } else {
                    Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod missing key: KEY_START_STOP_OEM_DATA");
                }
                break;
            default:
                Logger.logError(LOG_COMPONENT, "RemoteMethodManager/handleMethod Unknown message received! " + messageId);
                break;
        }
    }

    /**
     * Clears data that is associated with the {@link ClientId} of the app.
     *
     * @param clientId of the app that has been unregistered
     */
    public void onAppClientUnregistered(final ClientId clientId) {
        Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/onAppClientUnregistered " + clientId);
        // Removal is posted to handler rather than done at once, so it runs on the constructing
        // thread's Looper after the work already queued there.
        final Runnable messengerPostRunnable = new Runnable() {
            @Override
            public void run() {
                ClientMessenger messengerWrapperToRemove = null;
                for (ClientMessenger messengerWrapper : messengers) {
                    // Only the first messenger with an equal ClientId is removed per call; the
                    // break ends the search, and the removal happens only after the loop has
                    // finished.
                    if (messengerWrapper.getClientId().equals(clientId)) {
                        messengerWrapperToRemove = messengerWrapper;
                        break;
                    }
                }
                if (messengerWrapperToRemove != null) {
                    messengers.remove(messengerWrapperToRemove);
                    Logger.logDebug(LOG_COMPONENT, "RemoteMethodManager/onAppClientUnregistered, removed the messenger");
                }

            }
        };
        handler.post(messengerPostRunnable);
    }
}
