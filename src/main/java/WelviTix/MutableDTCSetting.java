package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableDTCSetting extends OptionalValue<DTCSetting> {
    public MutableDTCSetting() {
    }

    public MutableDTCSetting(UpdatePolicy updatePolicy, DTCSetting value) {
        super(updatePolicy, value);
    }
}
