package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the charging mode of an electric bike's battery. Each constant carries the number
 * that the ICC link sends.
 */
public enum ChargingMode implements java.io.Serializable {
    ChargingMode_SwitchOff(0),
    ChargingMode_DcHvCharging(1);

    private final int _value;

    ChargingMode(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static ChargingMode valueOf(int v) {
        for (ChargingMode e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
