package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): a RidingMode reading of the bike; the app names none of its values. Each constant carries the number
 * that the ICC link sends.
 */
public enum RidingMode implements java.io.Serializable {
;

    private final int _value;

    RidingMode(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static RidingMode valueOf(int v) {
        for (RidingMode e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
