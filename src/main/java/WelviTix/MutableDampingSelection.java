package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableDampingSelection extends OptionalValue<DampingSelection> {
    public MutableDampingSelection() {
    }

    public MutableDampingSelection(UpdatePolicy updatePolicy, DampingSelection value) {
        super(updatePolicy, value);
    }
}
