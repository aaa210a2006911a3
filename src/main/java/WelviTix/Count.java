package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class Count extends OptionalValue<Integer> {
    public Count() {
    }

    public Count(UpdatePolicy updatePolicy, Integer value) {
        super(updatePolicy, value);
    }
}
