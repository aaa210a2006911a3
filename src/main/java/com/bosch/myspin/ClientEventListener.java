package com.bosch.myspin;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * Listener for client events
 */
public interface ClientEventListener {

    /**
     * Called when an app icon request packet is received
     * 
     * @param pkt the packet
     * @param ivicType the IVI type
     */
    void onAppIconRequest(AppIconRequestPacket pkt, int ivicType);

    /**
     * Called when touch event received
     */
    void onTouchEvent(int[] touchX, int[] touchY, int[] motionEvent, int[] pointerId, int touchCount, int eventSource);

    /**
     * Called when push to talk event received
     */
    void onPushToTalkEvent();

    /**
     * Called when key event received
     * 
     * @param action the action
     * @param keyCode the key code
     */
    void onKeyEvent(int action, int keyCode);

    /**
     * Called when a new Frame requested
     * 
     * @param sequenceNr the sequence number of the frame
     * @param renderAtOnce whether to render at once
     */
    void onFrameRequest(int sequenceNr, boolean renderAtOnce);

    /**
     * Called when Bluetooth information is requested
     * 
     * @param callingMethod the calling method
     */
    void onBluetoothInfoRequest(String callingMethod);

    /**
     * Called when the runtime begins.
     */
    void onRuntimeBegins();

    /**
     * Called when the OEM data event starts
     */
    void onStartOemDataEvent();

    /**
     * Called when direct app start packet was received
     * 
     * @param packet The direct app start packet
     */
    void onDirectAppStartRequest(DirectAppStartPacket packet);

    /**
     * Called when response to screen request was received
     * 
     * @param screenId For which screen Id the response was received
     * @param state Whether the screen allocation was granted
     */
    void handleScreenResponse(int screenId, AllocationState state);

    /**
     * Method to forward information about the call state of a phone call.
     * 
     * @param status The call status.
     */
    void onPhoneCallStatusChanged(int status);

    /**
     * Gets a VehicleDataListener-object which can be used to receive new IVI-data
     * from the handler.
     * 
     * @return Returns the VehicleDataListener object as implemented by the client 
     */
    VehicleDataListener getVehicleDataListener();

    /**
     * Sends a message to the related client.
     * 
     * @param clientId Client Id 
     * @param message Message to be sent
     */
    void sendMessageToClient(ClientId clientId, Message message);

    /**
     * Handle Voice Session Status
     * 
     * @param nBTProfileVoiceSessionProgress Voice session progress
     * @param nExtendedInformation Extended information
     */
    void handleVoiceSessionStatus(int nBTProfileVoiceSessionProgress, int nExtendedInformation);

    /**
     * Called when the device is disconnected
     * 
     * @param sdkAllocation Is allocation released
     */
    void onDeviceDisconnected(boolean sdkAllocation);

    /**
     * Handle OEM data received event
     * 
     * @param oemDataSize The length of data.
     * @param oemData The received oem data byte array.
     */
    void handleOemData(int oemDataSize, byte[] oemData);

    /**
     * Handle whitelist response.
     *
     * @param whiteListEvent Whitelist event.
     */
    void onWhitelistRequest(final String whiteListEvent);

    /**
     * Handle audio type request
     *
     * @param audioType required audio type
     */
    void handleAudioTypeRequest(final AudioType audioType);

    /**
     * Handle client audio message
     *
     * @param status client audio status
     * @param requestId client audio request Id
     * @param requestResult client audio request result
     */
    void handleClientAudioMessage(final int requestId, final AudioStatus status, final AudioRequestResult requestResult);

    /**
     * Handle voice support info
     *
     * @param audioType audio type id
     * @param voiceSupportInfo voice support info
     */
    void handleVoiceSupportInfo(final int audioType, final int voiceSupportInfo);

    /**
     * Publishes IVI information.
     * 
     * @param ivi The bundle with the ivi information
     */
    void publishIviInfo(final Bundle ivi);

    /**
     * Overrides the compression rate
     *
     * @param compressionRate new compression rate
     */
    void onOverrideCompression(final int compressionRate);

    /**
     * Sends the handled focus request to client
     *
     * @param focusControlEvent focus control event handled
     */
    void onFocusControlEvent(final MySpinFocusControlEvent focusControlEvent);
}
