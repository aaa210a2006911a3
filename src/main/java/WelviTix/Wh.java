package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Wh extends OptionalValue<Float> {
    public Wh() {
    }

    public Wh(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
