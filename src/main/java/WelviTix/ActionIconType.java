package WelviTix;

/**
 * An enumeration of the head unit's interface (Slice): the icon that a selectable menu entry shows. Each constant
 * carries the number that the ICC link sends.
 */
public enum ActionIconType implements java.io.Serializable {
    ActionIconType_None(0),
    ActionIconType_Ok(1),
    ActionIconType_Cancel(2),
    ActionIconType_On(3),
    ActionIconType_Off(4),
    ActionIconType_StartRouteGuidance(5);

    private final int _value;

    ActionIconType(int v) {
        _value = v;
    }

    public int value() {
        return _value;
    }

    /** The constant with the number, or null for a number that no constant has. */
    public static ActionIconType valueOf(int v) {
        for (ActionIconType e : values()) {
            if (e._value == v) {
                return e;
            }
        }
        return null;
    }
}
