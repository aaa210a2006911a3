package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): whether the bike's LSC is registered in the mobile network. Each constant carries the number that
 * the ICC link sends.
 */
public enum LscNetworkRegistrationStatus implements java.io.Serializable {
    NetworkRegistrationStatus_Unknown(0),
    NetworkRegistrationStatus_NotRegistered(1),
    NetworkRegistrationStatus_Registered(2);

    private final int _value;

    LscNetworkRegistrationStatus(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static LscNetworkRegistrationStatus valueOf(int v) {
        for (LscNetworkRegistrationStatus e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
