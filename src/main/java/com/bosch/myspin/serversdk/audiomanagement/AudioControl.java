package com.bosch.myspin.serversdk.audiomanagement;

/** What an app asks of the audio management: request or release a channel, or ask the current type. */
public enum AudioControl {
    Request(0), Release(1), CurrentAudioType(2);

    private final int value;

    AudioControl(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }

    public static AudioControl fromInt(int value) {
        for (AudioControl control : values()) {
            if (control.value == value) {
                return control;
            }
        }
        throw new IllegalArgumentException("Unknown audio control " + value);
    }

    public static AudioControl valueOf(int value) {
        return fromInt(value);
    }
}
