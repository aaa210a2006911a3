/*
 * Receives audio focus requests from clients and responses from the head unit, and routes them
 * through an action adapter to one state machine per audio type. The map of state machines also
 * serves as the connection flag. onDeviceConnected fills it with started machines for Main, Chime,
 * Announcement and CriticalAnnouncement and registers each with the adapter; onDeviceDisconnected
 * unregisters, stops and clears them. The request, response and unregister handlers check that map
 * first and drop the call when it is empty. Answers to clients go out through a single dispatcher,
 * which every state machine also receives.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement;

import com.bosch.annotations.CompatibilitySupport;
import com.bosch.myspin.serverimpl.management.common.MySpinEventListener;
import com.bosch.myspin.serverimpl.management.common.MySpinStackProxy;
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.AudioFocusStateMachine;
import com.bosch.myspin.serverimpl.service.audiomanagement.statemachine.states.State;
import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * This component takes responsibility for the audio management of clients.
 * It provides functionality to receive audio focus requests from clients
 * and dispatch responses to them.
 */
public class AudioFocusManager {

    /**
     * An interface for providing audio type state.
     */
    public interface AudioFocusStatusProvider {

        /**
         * Determine whether the audio is opened or not
         * @return true if opened
         */
        boolean isOpened();
    }

    //<editor-fold desc="Constants">
    private static final Logger.LogComponent TAG = Logger.LogComponent.AudioManagement;
    private static final String LOG_CLASS = "AudioFocusManager/";
    //</editor-fold>

    //<editor-fold desc="Instances">
    private final AudioActionAdapter audioActionAdapter;
    private final AudioEventDispatcher audioEventDispatcher;
    /**
     * The EnumMap is keyed by audio type. It is empty before the first connect and after each
     * disconnect, and holds the four machines in between.
     */
    private final Map<AudioType, AudioFocusStateMachine> currentStateMachines = new EnumMap<>(AudioType.class);
    //</editor-fold>

    //<editor-fold desc="CTOR">

    /**
     * Create new {@link AudioFocusManager}
     *
     * @param audioActionAdapter    an {@link AudioActionAdapter}
     * @param audioEventDispatcher  an {@link AudioEventDispatcher}
     */
    AudioFocusManager(final AudioActionAdapter audioActionAdapter,
                      final AudioEventDispatcher audioEventDispatcher) {
        this.audioEventDispatcher = audioEventDispatcher;
        this.audioActionAdapter = audioActionAdapter;
    }
    //</editor-fold>

    //<editor-fold desc="CTOR Factory">

    /**
     * Factory method which creates new {@link AudioFocusManager} instance.
     *
     * @param eventListener an instance of {@link MySpinEventListener} for client communication.
     * @param mySpinStackProxy an instance of {@link MySpinStackProxy} for IVI communication.
     * @return Instance of {@link AudioFocusManager} with initialized and wired up audio helper management classes.
     */
    public static AudioFocusManager createAudioFocusManager(final MySpinEventListener eventListener,
                                                            final MySpinStackProxy mySpinStackProxy) {
        // One dispatcher instance wraps both the client listener and the stack proxy, so traffic
        // in either direction passes through the same object.
        Logger.logDebug(TAG, LOG_CLASS + "createAudioFocusManager");
        final AudioActionAdapter audioActionAdapter = new AudioActionAdapter();
        final AudioEventDispatcher audioEventDispatcher = new AudioEventDispatcher(eventListener, mySpinStackProxy);
        return new AudioFocusManager(audioActionAdapter, audioEventDispatcher);
    }
    //</editor-fold>

    //<editor-fold desc="Public methods">

    /**
     * Handles an audio request from a client
     *
     * @param clientId  the client id
     * @param control   the control
     * @param type      the type
     */
    public void onRequestFromClient(ClientId clientId, AudioControl control, AudioType type) {
        // An empty map means no device is connected, so the request is only logged and never
        // reaches the adapter.
        if(currentStateMachines.isEmpty()){
            Logger.logWarning(TAG, LOG_CLASS + String.format("onRequestFromClient: %s skipped! Wasn't inited!", clientId));
            return;
        }
        Logger.logDebug(TAG, String.format(Locale.getDefault(), LOG_CLASS + "onRequestFromClient clientId: %s, control: %s, type: %s, ", clientId, control, type));
        // A CurrentAudioType query is answered straight from the machines' open state and ignores
        // the type argument, so it is served even when type is Ignore, Undefined or Silent.
        if (control.equals(AudioControl.CurrentAudioType)) {
            handleCurrentAudioType(clientId);
            Logger.logDebug(TAG, LOG_CLASS + "onRequestFromClient CurrentAudioType!");
        } else if (type == AudioType.Ignore || type == AudioType.Undefined || type == AudioType.Silent) {
            // None of these three types has a state machine, so the request is only logged and
            // this method sends the client no reply.
            Logger.logError(TAG, LOG_CLASS + String.format("onRequestFromClient() unsupported audio type: %s", type));
        } else {
            // Any other control on the four managed types goes to the adapter, where each machine
            // was registered under its type in onDeviceConnected.
            audioActionAdapter.onRequest(clientId, control, type);
        }
    }

    /**
     * Forwards responseCode from IVI depending on requestId.
     *
     * @param requestId the request id
     * @param status    the audio status
     * @param result    the request result
     */
    public void onResponseFromIVI(int requestId, AudioStatus status, AudioRequestResult result) {
        if(currentStateMachines.isEmpty()){
            Logger.logWarning(TAG, LOG_CLASS + String.format("onResponseFromIVI: %s skipped! Wasn't inited!", requestId));
            return;
        }
        Logger.logDebug(TAG, String.format("%s onResponseFromIVI RequestId: %s AudioStatus: %s AudioRequestResultCode: %s", LOG_CLASS, requestId, status.name(), result.name()));
        // A head unit response carries only a request id, so the audio type is recovered from that
        // id before the status and result are passed to the adapter.
        audioActionAdapter.onResponse(AudioTypeIdProvider.resolveAudioTypeForId(requestId), status, result);
    }

    /**
     * Handle {@link AudioType} request from the library. Only logs an error.
     * <p>
     * NOTE: this method should NEVER be invoked.
     *
     * @param audioType The audio type that is requested
     */
    public void handleAudioTypeRequest(final AudioType audioType) {
        Logger.logError(TAG, String.format("%s handleAudioTypeRequest [%s] should never be invoked", LOG_CLASS, audioType));
    }
    //</editor-fold>


    /**
     * Handle the request for current audio type
     *
     * @param clientId The clientId of the component that send the request
     */
    @CompatibilitySupport("APP_SDK_250")
    private void handleCurrentAudioType(ClientId clientId) {
        // Silent is the fallback answer when none of the four types is open.
        AudioType response = AudioType.Silent;
        // The checks run in a fixed priority: Main, CriticalAnnouncement, Announcement, Chime. For
        // example, if only Announcement and Chime are open, the first two checks fail and
        // Announcement matches, so Chime is never reported.
        if (audioActionAdapter.isOpened(AudioType.Main)) {
            response = AudioType.Main;
        } else if (audioActionAdapter.isOpened(AudioType.CriticalAnnouncement)) {
            response = AudioType.CriticalAnnouncement;
        } else if (audioActionAdapter.isOpened(AudioType.Announcement)) {
            response = AudioType.Announcement;
        } else if (audioActionAdapter.isOpened(AudioType.Chime)) {
            response = AudioType.Chime;
        }

        Logger.logInfo(TAG, String.format(LOG_CLASS + "handleCurrentAudioType(%s): -> type: %s", clientId, response));
        // The answer goes only to the client that asked, through the dispatcher overload that
        // sends the current type.
        audioEventDispatcher.dispatch(response, clientId);
    }
    /**
     * Process unregister event from application
     * @param clientId - unregistered application's id
     */
    public void onClientUnregistered(ClientId clientId) {
        Logger.logDebug(TAG, String.format("%s onClientUnregistered: %s", LOG_CLASS, clientId));
        if(currentStateMachines.isEmpty()){
            Logger.logWarning(TAG, String.format("%s onClientUnregistered: %s skipped! Wasn't inited!", LOG_CLASS, clientId));
            return;
        }
        // A release is issued on the client's behalf for each of the four managed types, one after
        // another, whether or not the client held focus on that type.
        audioActionAdapter.onRequest(clientId, AudioControl.Release, AudioType.Main);
        audioActionAdapter.onRequest(clientId, AudioControl.Release, AudioType.Chime);
        audioActionAdapter.onRequest(clientId, AudioControl.Release, AudioType.Announcement);
        audioActionAdapter.onRequest(clientId, AudioControl.Release, AudioType.CriticalAnnouncement);
    }

    //<editor-fold desc="Lifecycle">

    /**
     * Called when a device is connected. Leads to initialization and starting of all {@link AudioFocusStateMachine audio focus state machines}
     */
    public void onDeviceConnected() {
        Logger.logDebug(TAG, LOG_CLASS + "onDeviceConnected");
        // All four machines receive the same dispatcher instance.
        currentStateMachines.put(AudioType.Main, new AudioFocusStateMachine(AudioType.Main, audioEventDispatcher));
        currentStateMachines.put(AudioType.Chime, new AudioFocusStateMachine(AudioType.Chime, audioEventDispatcher));
        currentStateMachines.put(AudioType.Announcement, new AudioFocusStateMachine(AudioType.Announcement, audioEventDispatcher));
        currentStateMachines.put(AudioType.CriticalAnnouncement, new AudioFocusStateMachine(AudioType.CriticalAnnouncement, audioEventDispatcher));
        // The loop follows the EnumMap's key order, which is AudioType's declaration order, not
        // the order of the puts above.
        for (AudioFocusStateMachine machine : currentStateMachines.values()) {
            Logger.logDebug(TAG, "Start audio focus machine: " + machine.getType());
            // Each machine starts in IDLE with a fresh empty list before it is registered, so the
            // adapter only ever holds started machines.
            machine.start(State.IDLE.get(), new ArrayList<>());
            audioActionAdapter.addActionHandler(machine.getType(), machine);
        }
    }

    /**
     * Called when a device is disconnected. Leads to stopping and removal of all {@link AudioFocusStateMachine audio focus state machines}
     */
    public void onDeviceDisconnected() {
        Logger.logDebug(TAG, LOG_CLASS + "onDeviceDisconnected");
        for (AudioFocusStateMachine machine : currentStateMachines.values()) {
            // Unregistering before stop() means the adapter no longer holds a machine while it is
            // being stopped.
            audioActionAdapter.removeActionHandler(machine.getType());
            machine.stop();
        }
        // Clearing the map makes the request, response and unregister handlers skip their work
        // until the next connect.
        currentStateMachines.clear();
    }
    //</editor-fold>
}
