package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableChargingMode extends OptionalValue<ChargingMode> {
    public MutableChargingMode() {
    }

    public MutableChargingMode(UpdatePolicy updatePolicy, ChargingMode value) {
        super(updatePolicy, value);
    }
}
