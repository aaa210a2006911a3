package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class L100km extends OptionalValue<Float> {
    public L100km() {
    }

    public L100km(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
