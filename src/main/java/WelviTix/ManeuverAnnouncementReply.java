package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the head unit's answer to a request to speak a maneuver announcement. Each constant carries the number
 * that the ICC link sends.
 */
public enum ManeuverAnnouncementReply implements java.io.Serializable {
    ManeuverAnnouncementReply_Invalid(0),
    ManeuverAnnouncementReply_SourceReady(1),
    ManeuverAnnouncementReply_PhoneCallActive(2),
    ManeuverAnnouncementReply_SourceReset(3);

    private final int _value;

    ManeuverAnnouncementReply(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static ManeuverAnnouncementReply valueOf(int v) {
        for (ManeuverAnnouncementReply e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
