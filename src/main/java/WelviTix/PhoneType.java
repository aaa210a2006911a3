package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the phone's platform that opens a mySPIN session. Each constant carries its number on the link. */
public enum PhoneType implements java.io.Serializable {
    ANDROID(0),
    IPHONE(1);

    private final int _value;

    PhoneType(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static PhoneType valueOf(int v) {
        for (PhoneType e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
