package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): a DampingSelection reading of the bike; the app names none of its values. Each constant carries the number
 * that the ICC link sends.
 */
public enum DampingSelection implements java.io.Serializable {
;

    private final int _value;

    DampingSelection(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static DampingSelection valueOf(int v) {
        for (DampingSelection e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
