package com.bosch.myspin.serversdk.audiomanagement;

/** The result code that the head unit gives with an audio status. */
public enum AudioRequestResult {
    NoError(0), Rejected(1), NotSupported(2), UnknownError(3);

    private final int value;

    AudioRequestResult(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }

    /** The result with the given protocol value; UnknownError for an unknown value. */
    public static AudioRequestResult valueOf(int value) {
        for (AudioRequestResult result : values()) {
            if (result.value == value) {
                return result;
            }
        }
        return UnknownError;
    }
}
