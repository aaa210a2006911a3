package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the kind of a message; the first is the default of a new message. Each constant carries its number on the link. */
public enum MessageID implements java.io.Serializable {
    Hello(0),
    HelloAck(1),
    CountryCode(2),
    MmcFocus(3),
    WlanCredentialsAP(4),
    WlanCredentialsP2P(5),
    PhoneWlanState(6),
    PhoneWlanError(7),
    ClusterWlanState(8),
    ClusterWlanError(9);

    private final int _value;

    MessageID(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static MessageID valueOf(int v) {
        for (MessageID e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
