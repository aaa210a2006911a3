package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): which side the handlebar controller (MMC) serves. Each constant carries its number on the link. */
public enum MmcFocusRequest implements java.io.Serializable {
    AppHasFocus(0),
    ClusterHasFocus(1);

    private final int _value;

    MmcFocusRequest(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static MmcFocusRequest valueOf(int v) {
        for (MmcFocusRequest e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
