package WelviTix;

/** An enumeration of the mySPIN session with the bike's display (Slice): the display's answer to the phone's Hello. Each constant carries its number on the link. */
public enum Ack implements java.io.Serializable {
    AckOK(0),
    AckPhoneTypeError(1),
    AckError(2);

    private final int _value;

    Ack(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static Ack valueOf(int v) {
        for (Ack e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
