package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the display's (cluster's) Wi-Fi state. Each constant carries its number on the link. */
public enum cltWlanState implements java.io.Serializable {
    BTConnected_WlanDisabled(0),
    BTConnected_WlanEnabled(1),
    WlanConnected(2);

    private final int _value;

    cltWlanState(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static cltWlanState valueOf(int v) {
        for (cltWlanState e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
