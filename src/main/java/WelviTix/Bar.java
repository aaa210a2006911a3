package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Bar extends OptionalValue<Float> {
    public Bar() {
    }

    public Bar(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
