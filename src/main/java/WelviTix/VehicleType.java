package WelviTix;

/**
 * The bike's vehicle type as the head unit's interface (Slice) defines it: each constant carries the
 * number that the ICC link and the database store.
 */
public enum VehicleType implements java.io.Serializable {
    VehicleType_Unknown(0),
    VehicleType_1(1);

    private final int _value;

    VehicleType(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static VehicleType valueOf(int v) {
        for (VehicleType type : values()) {
            if (type._value == v) {
                return type;
            }
        }
        return null;
    }
}
