package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): a DrivingMode reading of the bike; the app names none of its values. Each constant carries the number
 * that the ICC link sends.
 */
public enum DrivingMode implements java.io.Serializable {
;

    private final int _value;

    DrivingMode(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static DrivingMode valueOf(int v) {
        for (DrivingMode e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
