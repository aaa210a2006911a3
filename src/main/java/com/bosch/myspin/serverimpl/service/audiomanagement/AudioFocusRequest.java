/*
 * Immutable pair of a client id and an audio control, compared by value, so two requests from the
 * same client with the same control are equal.
 */
package com.bosch.myspin.serverimpl.service.audiomanagement;

import com.bosch.myspin.serverimpl.service.appmanagement.ClientId;
import com.bosch.myspin.serversdk.audiomanagement.AudioControl;

/**
 * Basic request object for audio focus changes
 */
public class AudioFocusRequest implements AudioFocusData {

    //<editor-fold desc="Instances">
    private final ClientId clientId;
    private final AudioControl control;
    //</editor-fold>

    /**
     * CTOR
     *
     * @param clientId the client id
     * @param control  the control
     */
    public AudioFocusRequest(ClientId clientId, AudioControl control) {
        this.clientId = clientId;
        this.control = control;
    }

    public ClientId getClientId() {
        return clientId;
    }

    public AudioControl getAudioControl() {
        return control;
    }

    @Override
    public String toString() {
        // The control is printed with name(), so control must be non-null here as well.
        return String.format("{ clientId: %s, control: %s", clientId, control.name());
    }

    // region equals method

    /**
     * Implemented the equals method
     *
     * @param o The object to compare
     *
     * @return the comparison of all values between objects of request
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AudioFocusRequest that = (AudioFocusRequest) o;
        // Equality needs both fields to match, and both must be non-null because equals and
        // hashCode call methods on them directly.
        return clientId.equals(that.clientId) && control.equals(that.control);
    }

    @Override
    public int hashCode() {
        // With client hash h and control hash c the result is 31*h + c, so requests that are equal
        // under equals() always share a hash.
        int result = clientId.hashCode();
        result = 31 * result + control.hashCode();
        return result;
    }
    //endregion
}
