/*
 * Immutable pair of an audio status and a request result, forming the answer to a focus request,
 * compared by value on both fields.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement;

import com.bosch.myspin.serversdk.audiomanagement.AudioRequestResult;
import com.bosch.myspin.serversdk.audiomanagement.AudioStatus;

/**
 * Basic response object for audio focus changes
 */
public class AudioFocusResponse implements AudioFocusData {

    //<editor-fold desc="Instances">
    private final AudioStatus audioStatus;
    private final AudioRequestResult audioResult;
    //</editor-fold>

    /**
     * CTOR
     *
     * @param audioStatus status of request
     * @param audioResult result of request
     */
    public AudioFocusResponse(AudioStatus audioStatus, AudioRequestResult audioResult) {
        this.audioStatus = audioStatus;
        this.audioResult = audioResult;
    }

    public AudioRequestResult getAudioResult() {
        return audioResult;
    }

    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    @Override
    public String toString() {
        return "AudioFocusResponse: status = " + audioStatus +" resultCode: " + audioResult;
    }

    // region equals method

    /**
     * Implemented the equals method
     *
     * @param o The object to compare
     *
     * @return the comparison of all values between objects of response
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AudioFocusResponse that = (AudioFocusResponse) o;
        // Two responses are equal only when status and result both match; a null audioStatus on
        // this object makes the call throw.
        return  audioStatus.equals(that.audioStatus) && audioResult.equals(that.audioResult);
    }

    @Override
    public int hashCode() {
        // The result is 31*s + r, with status hash s and result hash r. Enum hash codes are
        // identity-based and may differ between runs, so the value only holds within one process.
        int result = audioStatus.hashCode();
        result = 31 * result + audioResult.hashCode();
        return result;
    }
    //endregion
}
