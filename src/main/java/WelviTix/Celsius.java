package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Celsius extends OptionalValue<Float> {
    public Celsius() {
    }

    public Celsius(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
