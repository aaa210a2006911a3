package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the head unit's time format. Each constant carries the number
 * that the ICC link sends.
 */
public enum DateTimeFormats implements java.io.Serializable {
    DateTimeFormats_24h(0);

    private final int _value;

    DateTimeFormats(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static DateTimeFormats valueOf(int v) {
        for (DateTimeFormats e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
