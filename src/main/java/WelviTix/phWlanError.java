package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the phone's Wi-Fi error as the display is told it. Each constant carries its number on the link. */
public enum phWlanError implements java.io.Serializable {
    phNone(0),
    phNotConnected(1),
    phWrongWlan(2);

    private final int _value;

    phWlanError(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static phWlanError valueOf(int v) {
        for (phWlanError e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
