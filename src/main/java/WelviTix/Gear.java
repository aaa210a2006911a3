package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the engaged gear. Each constant carries the number
 * that the ICC link sends.
 */
public enum Gear implements java.io.Serializable {
    Gear_Unknown(0),
    Gear_Idling(1),
    Gear_1(2),
    Gear_2(3),
    Gear_3(4),
    Gear_4(5),
    Gear_5(6),
    Gear_6(7),
    Gear_ReverseActive(8),
    Gear_ReverseInactive(9);

    private final int _value;

    Gear(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static Gear valueOf(int v) {
        for (Gear e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
