package com.bosch.myspin.serversdk.audiomanagement;

/** The audio types that an app may request from the head unit, with their protocol values. */
public enum AudioType {
    Main(0), Announcement(1), CriticalAnnouncement(2), Chime(3), Silent(4), Ignore(5), Undefined(-1);

    private final int value;

    AudioType(int value) {
        this.value = value;
    }

    public int valueOf() {
        return value;
    }

    /** The type with the given protocol value; Undefined for a value that no type has. */
    public static AudioType valueOf(int value) {
        for (AudioType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Undefined;
    }
}
