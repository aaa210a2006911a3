package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class KWh100km extends OptionalValue<Float> {
    public KWh100km() {
    }

    public KWh100km(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
