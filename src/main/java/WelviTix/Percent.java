package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Percent extends OptionalValue<Float> {
    public Percent() {
    }

    public Percent(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
