package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Metre extends OptionalValue<Integer> {
    public Metre() {
    }

    public Metre(UpdatePolicy updatePolicy, Integer value) {
        super(updatePolicy, value);
    }
}
