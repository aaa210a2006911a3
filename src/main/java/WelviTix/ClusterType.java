package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the kind of instrument cluster (ICC) of the bike. Each constant carries the number
 * that the ICC link sends.
 */
public enum ClusterType implements java.io.Serializable {
    IccA(0),
    IccB(1);

    private final int _value;

    ClusterType(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static ClusterType valueOf(int v) {
        for (ClusterType e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
