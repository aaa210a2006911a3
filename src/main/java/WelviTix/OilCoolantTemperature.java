package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): a OilCoolantTemperature reading of the bike; the app names none of its values. Each constant carries the number
 * that the ICC link sends.
 */
public enum OilCoolantTemperature implements java.io.Serializable {
;

    private final int _value;

    OilCoolantTemperature(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static OilCoolantTemperature valueOf(int v) {
        for (OilCoolantTemperature e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
