package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableDrivingMode extends OptionalValue<DrivingMode> {
    public MutableDrivingMode() {
    }

    public MutableDrivingMode(UpdatePolicy updatePolicy, DrivingMode value) {
        super(updatePolicy, value);
    }
}
