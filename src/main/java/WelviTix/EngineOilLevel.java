package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the engine oil level reading. Each constant carries the number
 * that the ICC link sends.
 */
public enum EngineOilLevel implements java.io.Serializable {
    EngineOilLevel_Invalid(0),
    EngineOilLevel_Check(1);

    private final int _value;

    EngineOilLevel(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static EngineOilLevel valueOf(int v) {
        for (EngineOilLevel e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
