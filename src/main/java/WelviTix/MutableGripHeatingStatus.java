package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableGripHeatingStatus extends OptionalValue<GripHeatingStatus> {
    public MutableGripHeatingStatus() {
    }

    public MutableGripHeatingStatus(UpdatePolicy updatePolicy, GripHeatingStatus value) {
        super(updatePolicy, value);
    }
}
