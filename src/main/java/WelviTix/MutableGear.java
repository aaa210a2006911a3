package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableGear extends OptionalValue<Gear> {
    public MutableGear() {
    }

    public MutableGear(UpdatePolicy updatePolicy, Gear value) {
        super(updatePolicy, value);
    }
}
