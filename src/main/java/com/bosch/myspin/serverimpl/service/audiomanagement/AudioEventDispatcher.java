/*
 * Bridges audio focus traffic in both directions. Requests headed for the head unit become a
 * single stack call carrying the request id and the numeric control and audio type. Responses and
 * current-type answers headed for a client are packed as ints into an Android Message and handed
 * to the event listener for that client. Apart from the two collaborators given at construction it
 * keeps no state, so its methods can be called in any order.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement;

import android.os.Bundle;
import android.os.Message;

import com.bosch.myspin.serverimpl.management.common.MySpinEventListener;
import com.bosch.myspin.serverimpl.management.common.MySpinStackProxy;
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serversdk.audiomanagement.AudioType;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The responsible component for sending audio focus requests to IVI.
 * The audio focus responses from IVI will be sent to Apps.
 */
public class AudioEventDispatcher {
    //<editor-fold desc="Constants">
    private static final Logger.LogComponent TAG = Logger.LogComponent.AudioManagement;
    /**
     * The key for the audio focus request
     */
    public static final String KEY_AUDIO_FOCUS_REQUEST = "com.bosch.audiofocus.KEY_AUDIO_FOCUS_REQUEST";
    /**
     * The key for the audio focus response
     */
    public static final String KEY_AUDIO_FOCUS_RESPONSE = "com.bosch.audiofocus.KEY_AUDIO_FOCUS_RESPONSE";
    /**
     * The key for the clientId
     */
    public static final String KEY_CLIENT_ID = "com.bosch.audiofocus.KEY_CLIENT_ID";
    //</editor-fold>

    //<editor-fold desc="Instances">
    private final MySpinEventListener mySpinEventListener;
    /**
     * The proxy is held rather than the stack itself, and getStack() is called on every request,
     * so each request goes to whatever stack the proxy returns at that moment.
     */
    private final MySpinStackProxy mySpinStackProxy;
    //</editor-fold>

    /**
     * Dispatch an {@link AudioFocusRequest} for {@link AudioType} to IVI
     *
     * @param audioType The {@link AudioType} that the request is for.
     * @param request   An {@link AudioFocusRequest} to dispatch
     * @param requestId the request id
     */
    public void dispatch(AudioType audioType, AudioFocusRequest request, int requestId) {
        Logger.logInfo(TAG, "Dispatcher/dispatch to IVI: " + audioType + " request "
                + request
        );
        // Only numbers leave this method: the request's control and the audio type are reduced
        // with valueOf(), and the client id inside the request is not sent.
        mySpinStackProxy.getStack().sendAudioFocusRequest(requestId, request.getAudioControl().valueOf(), audioType.valueOf());
    }

    /**
     * Dispatch an {@link AudioFocusResponse} for {@link AudioType} to a client
     *
     * @param audioType The {@link AudioType} that the response is for.
     * @param clientId  The {@link ClientId}
     * @param response  An {@link AudioFocusResponse} to dispatch
     */
    public void dispatch(AudioType audioType, ClientId clientId, AudioFocusResponse response) {
        Logger.logInfo(TAG, "Dispatcher/dispatch to App: " + clientId + " request"
                + audioType + " response: " + response
        );
        // The three values are stored as ints, so the client receives the audio type, the status
        // and the result code as numbers rather than enum objects.
        final Bundle data = new Bundle();
        data.putInt("KEY_AUDIO_TYPE", audioType.valueOf());
        data.putInt("KEY_AUDIO_STATUS", response.getAudioStatus().valueOf());
        data.putInt("KEY_AUDIO_REQUEST_RESULT_CODE", response.getAudioResult().valueOf());
        // Message.obtain() takes a message from Android's shared pool instead of allocating a new
        // one each time.
        final Message message = Message.obtain();
        // audio message id understood by the client
        message.what = 4;
        message.setData(data);
        mySpinEventListener.sendMessageToClient(clientId, message);
    }

    /**
     * Dispatch the current {@link AudioType} to a client
     *
     * @param audioType The current {@link AudioType}
     * @param clientId  The {@link ClientId}
     */
    public void dispatch(AudioType audioType, ClientId clientId) {
        Logger.logInfo(TAG, "Dispatcher/dispatch CurrentAudioType to App: " + clientId + "; AudioType: " + audioType);
        final Bundle data = new Bundle();
        // This message holds a single int under its own key. That key is what sets a current-type
        // answer apart from a focus response, since both use the same message id.
        data.putInt("KEY_AUDIO_TYPE_RESPONSE", audioType.valueOf());
        final Message message = Message.obtain();
        // audio message id understood by the client
        message.what = 4;
        message.setData(data);
        mySpinEventListener.sendMessageToClient(clientId, message);
    }

    /**
     * Both collaborators are kept as given; the factory in AudioFocusManager passes in the client
     * listener and the stack proxy.
     */
    public AudioEventDispatcher(MySpinEventListener mySpinEventListener, MySpinStackProxy mySpinStackProxy) {
        this.mySpinEventListener = mySpinEventListener;
        this.mySpinStackProxy = mySpinStackProxy;
    }
}
