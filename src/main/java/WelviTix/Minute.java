package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Minute extends OptionalValue<Integer> {
    public Minute() {
    }

    public Minute(UpdatePolicy updatePolicy, Integer value) {
        super(updatePolicy, value);
    }
}
