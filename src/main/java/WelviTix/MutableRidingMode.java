package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableRidingMode extends OptionalValue<RidingMode> {
    public MutableRidingMode() {
    }

    public MutableRidingMode(UpdatePolicy updatePolicy, RidingMode value) {
        super(updatePolicy, value);
    }
}
