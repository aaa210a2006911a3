package WelviTix;

/** A number of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class ArcDegree extends OptionalValue<Float> {
    public ArcDegree() {
    }

    public ArcDegree(UpdatePolicy updatePolicy, Float value) {
        super(updatePolicy, value);
    }
}
