package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): a SpringPreloadConstant reading of the bike; the app names none of its values. Each constant carries the number
 * that the ICC link sends.
 */
public enum SpringPreloadConstant implements java.io.Serializable {
;

    private final int _value;

    SpringPreloadConstant(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static SpringPreloadConstant valueOf(int v) {
        for (SpringPreloadConstant e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
