package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Kmh extends OptionalValue<Float> {
    public Kmh() {
    }

    public Kmh(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
