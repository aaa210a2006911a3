package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the head unit's unit system. Each constant carries the number
 * that the ICC link sends.
 */
public enum Units implements java.io.Serializable {
    Units_Metric(0),
    Units_Imperial_UK(1),
    Units_Imperial_US(2);

    private final int _value;

    Units(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static Units valueOf(int v) {
        for (Units e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
