package com.bosch.myspin.serversdk.audiomanagement;

/** The state of an audio channel that the head unit reports. The declaration order is used by the handlers. */
public enum AudioStatus {
    Reject(0), Open(1), Suspend(2), Close(3);

    private final int value;

    AudioStatus(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }

    /** The status with the given protocol value; Reject for an unknown value. */
    public static AudioStatus valueOf(int value) {
        for (AudioStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Reject;
    }
}
