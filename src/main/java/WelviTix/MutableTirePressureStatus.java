package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableTirePressureStatus extends OptionalValue<TirePressureStatus> {
    public MutableTirePressureStatus() {
    }

    public MutableTirePressureStatus(UpdatePolicy updatePolicy, TirePressureStatus value) {
        super(updatePolicy, value);
    }
}
