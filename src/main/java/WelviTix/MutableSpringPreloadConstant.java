package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableSpringPreloadConstant extends OptionalValue<SpringPreloadConstant> {
    public MutableSpringPreloadConstant() {
    }

    public MutableSpringPreloadConstant(UpdatePolicy updatePolicy, SpringPreloadConstant value) {
        super(updatePolicy, value);
    }
}
