package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the mapping state of the bike's LSC (the telematics unit that links the bike to an account): its V2B token and whether the LSC is enabled. Each constant carries the number that
 * the ICC link sends.
 */
public enum LscMappingStatus implements java.io.Serializable {
    MappingStatus_Unknown(0),
    MappingStatus_TransmissionTokenFailed(1),
    MappingStatus_LscEnabled(2),
    MappingStatus_LscDisabled(3);

    private final int _value;

    LscMappingStatus(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static LscMappingStatus valueOf(int v) {
        for (LscMappingStatus e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
