package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableSystemState extends OptionalValue<SystemState> {
    public MutableSystemState() {
    }

    public MutableSystemState(UpdatePolicy updatePolicy, SystemState value) {
        super(updatePolicy, value);
    }
}
