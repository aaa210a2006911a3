/*
 * Routes audio focus traffic between SDK clients and the head unit through one
 * AudioFocusStateMachine per audio type. onDeviceConnected builds and starts machines for Main,
 * Chime, Announcement and CriticalAnnouncement and registers each with an AudioActionAdapter.
 * Client requests and head-unit responses are then passed to that adapter. onDeviceDisconnected
 * unregisters, stops and drops the machines. An empty map marks the manager as not set up, and the
 * client, response and unregister entry points return early in that state.
 */
package com.bosch.myspin;

import com.bosch.myspin.serversdk.audiomanagement.AudioControl;
import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class AudioFocusManager {
    private static final Logger.LogComponent LOG_COMPONENT = Logger.LogComponent.AudioManagement;

    /**
     * Takes both collaborators as given; createAudioFocusManager builds the usual pair from an
     * event listener and a client list.
     */
    AudioFocusManager(AudioActionAdapter focusArbiter, AudioRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
        this.focusArbiter = focusArbiter;
    }

    public static AudioFocusManager createAudioFocusManager(ClientEventListener eventListener, ClientList clientList) {
        Logger.logDebug(LOG_COMPONENT, "AudioFocusManager/createAudioFocusManager");

        AudioActionAdapter focusArbiter = new AudioActionAdapter();
        AudioRequestHandler requestHandler = new AudioRequestHandler(eventListener, clientList);

        return new AudioFocusManager(focusArbiter, requestHandler);
    }

    public void onDeviceDisconnected() {
        Logger.logDebug(LOG_COMPONENT, "AudioFocusManager/onDeviceDisconnected");

        // Each machine is removed from the adapter before it is stopped, so the adapter no longer
        // holds it as a listener afterwards.
        for (AudioFocusStateMachine am : focusManagers.values()) {
            focusArbiter.removeListener(am.getAudioType());
            am.stop();
        }
        // Clearing the map returns the manager to its not-set-up state until the next
        // onDeviceConnected.
        focusManagers.clear();
    }

    public void onClientRequest(ClientId clientId, AudioControl audioControl, AudioType audioType) {
        if (focusManagers.isEmpty()) {
            Logger.logWarning(LOG_COMPONENT, "AudioFocusManager/" +
                    String.format("onRequestFromClient: %s skipped! Wasn't inited!", clientId));
            return;
        }
        Logger.logDebug(LOG_COMPONENT, String.format(Locale.getDefault(), "AudioFocusManager/onRequestFromClient "
                        + "clientId: %s, control: %s, type: %s, ", clientId, audioControl, audioType));
        // A CurrentAudioType query changes no focus and is answered directly with the first active
        // type in the order Main, CriticalAnnouncement, Announcement, Chime, or Silent when none
        // is active; example: with Chime and Announcement both active, the client is told
        // Announcement.
        if (audioControl.equals(AudioControl.CurrentAudioType)) {
            AudioType current = AudioType.Silent;
            if (focusArbiter.isAudioActive(AudioType.Main)) {
                current = AudioType.Main;
            } else if (focusArbiter.isAudioActive(AudioType.CriticalAnnouncement)) {
                current = AudioType.CriticalAnnouncement;
            } else if (focusArbiter.isAudioActive(AudioType.Announcement)) {
                current = AudioType.Announcement;
            } else if (focusArbiter.isAudioActive(AudioType.Chime)) {
                current = AudioType.Chime;
            }
            Logger.logInfo(LOG_COMPONENT, String.format("AudioFocusManager/handleCurrentAudioType(%s): -> type: %s", clientId, current));
            requestHandler.notifyAudioType(current, clientId);
            Logger.logDebug(LOG_COMPONENT, "AudioFocusManager/onRequestFromClient CurrentAudioType!");
            return;
        }
        // No machine exists for these three types, so such a request is logged and dropped;
        // audioType is checked only after the CurrentAudioType branch, which ignores it.
        if (audioType == AudioType.Ignore || audioType == AudioType.Undefined || audioType == AudioType.Silent) {
            Logger.logError(LOG_COMPONENT, "AudioFocusManager/" +
                    String.format("onRequestFromClient() unsupported audio type: %s", audioType));
            return;
        }
        // Handed to the adapter, which holds the machines registered in onDeviceConnected keyed by
        // their audio type.
        focusArbiter.dispatchControl(clientId, audioControl, audioType);
    }

    public void onResponseFromIvi(int requestId, AudioStatus audioStatus, AudioRequestResult result) {
        if (focusManagers.isEmpty()) {
            Logger.logWarning(LOG_COMPONENT, "AudioFocusManager/" +
                    String.format("onResponseFromIVI: %s skipped! Wasn't inited!", requestId));
            return;
        }
        Logger.logDebug(LOG_COMPONENT, String.format("%s onResponseFromIVI " +
                        "RequestId: %s AudioStatus: %s AudioRequestResultCode: %s",
                "AudioFocusManager/", requestId, audioStatus.name(), result.name()));

        // The response carries a request id rather than an audio type, so the adapter gets the id
        // as an AudioRequestId together with status and result.
        focusArbiter.dispatchStatus(AudioRequestId.fromInt(requestId), audioStatus, result);
    }

    public void onDeviceConnected() {
        Logger.logDebug(LOG_COMPONENT, "AudioFocusManager/onDeviceConnected");

        focusManagers.put(AudioType.Main,
                new AudioFocusStateMachine(AudioType.Main, requestHandler));
        focusManagers.put(AudioType.Chime,
                new AudioFocusStateMachine(AudioType.Chime, requestHandler));
        focusManagers.put(AudioType.Announcement,
                new AudioFocusStateMachine(AudioType.Announcement, requestHandler));
        focusManagers.put(AudioType.CriticalAnnouncement,
                new AudioFocusStateMachine(AudioType.CriticalAnnouncement, requestHandler));

        // EnumMap iterates in AudioType declaration order, so machines start in that order rather
        // than in the order of the put calls above.
        for (AudioFocusStateMachine am : focusManagers.values()) {
            Logger.logDebug(LOG_COMPONENT, "Start audio focus machine: " + am.getAudioType());

            // Each machine starts from the IDLE connection state with an empty list and is
            // registered with the adapter only after it has been started.
            am.start(ConnectionState.IDLE.createHandler(), new ArrayList<>());
            focusArbiter.putListener(am.getAudioType(), am);
        }
    }

    /**
     * Only logs an error; no audio handling happens here.
     */
    public void handleAudioTypeRequest(AudioType audioType) {
        Logger.logError(LOG_COMPONENT, String.format("%s handleAudioTypeRequest [%s] should never be invoked",
                "AudioFocusManager/", audioType));
    }

    public void onClientUnregistered(ClientId clientId) {
        Logger.logDebug(LOG_COMPONENT, String.format("%s onClientUnregistered: %s",
                "AudioFocusManager/", clientId));

        if (focusManagers.isEmpty()) {
            Logger.logWarning(LOG_COMPONENT, String.format("%s onClientUnregistered: %s skipped! Wasn't inited!",
                    "AudioFocusManager/", clientId));
            return;
        }
        // Releases all four types for the client, so any focus it held is given up; a release is
        // dispatched even for types it never requested.
        focusArbiter.dispatchControl(clientId, AudioControl.Release, AudioType.Main);
        focusArbiter.dispatchControl(clientId, AudioControl.Release, AudioType.Chime);
        focusArbiter.dispatchControl(clientId, AudioControl.Release, AudioType.Announcement);
        focusArbiter.dispatchControl(clientId, AudioControl.Release,
                AudioType.CriticalAnnouncement);
    }

    public interface AudioRequestCheck {
        boolean check();
    }

    /**
     * Empty before onDeviceConnected and after onDeviceDisconnected; the early returns in the
     * public entry points test exactly this.
     */
    private final Map<AudioType, AudioFocusStateMachine> focusManagers = new EnumMap<>(AudioType.class);
    /**
     * Shared by all four machines and also used directly to answer CurrentAudioType queries.
     */
    private final AudioRequestHandler requestHandler;
    private final AudioActionAdapter focusArbiter;
}
