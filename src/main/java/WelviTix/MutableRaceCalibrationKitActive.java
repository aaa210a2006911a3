package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableRaceCalibrationKitActive extends OptionalValue<RaceCalibrationKitActive> {
    public MutableRaceCalibrationKitActive() {
    }

    public MutableRaceCalibrationKitActive(UpdatePolicy updatePolicy, RaceCalibrationKitActive value) {
        super(updatePolicy, value);
    }
}
