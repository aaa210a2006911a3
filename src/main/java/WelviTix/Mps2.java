package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Mps2 extends OptionalValue<Float> {
    public Mps2() {
    }

    public Mps2(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
