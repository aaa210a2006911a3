package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class TimeSinceLapTrigger extends OptionalValue<Float> {
    public TimeSinceLapTrigger() {
    }

    public TimeSinceLapTrigger(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
