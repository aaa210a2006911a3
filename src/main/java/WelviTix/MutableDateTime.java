package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableDateTime extends OptionalValue<DateTime> {
    public MutableDateTime() {
    }

    public MutableDateTime(UpdatePolicy updatePolicy, DateTime value) {
        super(updatePolicy, value);
    }
}
