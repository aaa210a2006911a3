package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableTirePressureAffectedTire extends OptionalValue<TirePressureAffectedTire> {
    public MutableTirePressureAffectedTire() {
    }

    public MutableTirePressureAffectedTire(UpdatePolicy updatePolicy, TirePressureAffectedTire value) {
        super(updatePolicy, value);
    }
}
