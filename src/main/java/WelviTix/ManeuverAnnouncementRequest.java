package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the app asks the head unit to start or stop the audio of a maneuver announcement. Each constant carries the number
 * that the ICC link sends.
 */
public enum ManeuverAnnouncementRequest implements java.io.Serializable {
    ManeuverAnnouncementRequest_Start(0),
    ManeuverAnnouncementRequest_Stop(1);

    private final int _value;

    ManeuverAnnouncementRequest(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static ManeuverAnnouncementRequest valueOf(int v) {
        for (ManeuverAnnouncementRequest e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
