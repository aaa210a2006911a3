package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableEngineOilLevel extends OptionalValue<EngineOilLevel> {
    public MutableEngineOilLevel() {
    }

    public MutableEngineOilLevel(UpdatePolicy updatePolicy, EngineOilLevel value) {
        super(updatePolicy, value);
    }
}
