package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Rpm extends OptionalValue<Integer> {
    public Rpm() {
    }

    public Rpm(UpdatePolicy updatePolicy, Integer value) {
        super(updatePolicy, value);
    }
}
