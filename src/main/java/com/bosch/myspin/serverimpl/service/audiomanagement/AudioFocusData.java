package com.bosch.myspin.serverimpl.service.audiomanagement;

import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;

/**
 * The answer to an audio focus request: its status and its result ({@link AudioFocusResponse}).
 */
public interface AudioFocusData {

    AudioStatus getAudioStatus();

    AudioRequestResult getAudioResult();
}
