package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the state of a bike system such as ABS or ASC. Each constant carries the number
 * that the ICC link sends.
 */
public enum SystemState implements java.io.Serializable {
    SystemState_Off(0),
    SystemState_On(1),
    SystemState_Active(2),
    SystemState_Fault(3);

    private final int _value;

    SystemState(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static SystemState valueOf(int v) {
        for (SystemState e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
