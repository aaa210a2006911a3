package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Km extends OptionalValue<Float> {
    public Km() {
    }

    public Km(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
