package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the phone's Wi-Fi state as the display is told it. Each constant carries its number on the link. */
public enum phWlanState implements java.io.Serializable {
    Disabled(0),
    Enabled(1),
    Connected(2),
    Connected_Unknown(3);

    private final int _value;

    phWlanState(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static phWlanState valueOf(int v) {
        for (phWlanState e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
