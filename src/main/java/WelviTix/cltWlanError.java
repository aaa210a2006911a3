package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the display's (cluster's) Wi-Fi error. Each constant carries its number on the link. */
public enum cltWlanError implements java.io.Serializable {
    cltNone(0),
    cltNotConnected(1);

    private final int _value;

    cltWlanError(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static cltWlanError valueOf(int v) {
        for (cltWlanError e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
