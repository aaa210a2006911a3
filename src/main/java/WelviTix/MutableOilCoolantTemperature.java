package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableOilCoolantTemperature extends OptionalValue<OilCoolantTemperature> {
    public MutableOilCoolantTemperature() {
    }

    public MutableOilCoolantTemperature(UpdatePolicy updatePolicy, OilCoolantTemperature value) {
        super(updatePolicy, value);
    }
}
