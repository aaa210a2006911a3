/*
 * Holds the riding-state readings of one bike snapshot: assistance system states, mode selections,
 * comfort heating, engine and throttle values, lap and trip counters, mileage and speed. Each
 * member is a nullable reference with has, get, set and clear accessors. has is a null test, get
 * hands back the stored reference itself, set replaces it without copying or checking, and clear
 * nulls it. Members are independent, so there is no required call order and no cross-member
 * consistency, and set(null) behaves like clear.
 */
package WelviTix;

/** The riding section of {@link MotorbikeData}: each member is optional and present only when the bike sent it. */
public class MotorbikeDataRiding implements java.io.Serializable {
    /**
     * absBraking and ascControl share the MutableSystemState type, so a state object meant for one
     * can be passed to the other's setter without a compile error.
     */
    private MutableSystemState _absBraking;

    public boolean hasAbsBraking() {
        return _absBraking != null;
    }

    public MutableSystemState getAbsBraking() {
        return _absBraking;
    }

    /**
     * Stores the caller's reference directly; passing null is the same as calling clearAbsBraking.
     */
    public void setAbsBraking(MutableSystemState value) {
        _absBraking = value;
    }

    public void clearAbsBraking() {
        _absBraking = null;
    }

    /**
     * The lap trigger count is stored independently of mileageSinceLapTrigger and
     * timeSinceLapTrigger, so all three must be set together if they are to describe the same lap.
     */
    private Count _amountOfLapTrigger;

    public boolean hasAmountOfLapTrigger() {
        return _amountOfLapTrigger != null;
    }

    public Count getAmountOfLapTrigger() {
        return _amountOfLapTrigger;
    }

    public void setAmountOfLapTrigger(Count value) {
        _amountOfLapTrigger = value;
    }

    public void clearAmountOfLapTrigger() {
        _amountOfLapTrigger = null;
    }

    private MutableSystemState _ascControl;

    public boolean hasAscControl() {
        return _ascControl != null;
    }

    public MutableSystemState getAscControl() {
        return _ascControl;
    }

    public void setAscControl(MutableSystemState value) {
        _ascControl = value;
    }

    public void clearAscControl() {
        _ascControl = null;
    }

    /**
     * MutableAudioSource extends OptionalValue, so a present member carries an update policy as
     * well as the audio source.
     */
    private MutableAudioSource _audioSource;

    public boolean hasAudioSource() {
        return _audioSource != null;
    }

    public MutableAudioSource getAudioSource() {
        return _audioSource;
    }

    public void setAudioSource(MutableAudioSource value) {
        _audioSource = value;
    }

    public void clearAudioSource() {
        _audioSource = null;
    }

    private MutableDampingSelection _dampingSelection;

    public boolean hasDampingSelection() {
        return _dampingSelection != null;
    }

    public MutableDampingSelection getDampingSelection() {
        return _dampingSelection;
    }

    public void setDampingSelection(MutableDampingSelection value) {
        _dampingSelection = value;
    }

    public void clearDampingSelection() {
        _dampingSelection = null;
    }

    private MutableDrivingMode _drivingMode;

    public boolean hasDrivingMode() {
        return _drivingMode != null;
    }

    public MutableDrivingMode getDrivingMode() {
        return _drivingMode;
    }

    public void setDrivingMode(MutableDrivingMode value) {
        _drivingMode = value;
    }

    public void clearDrivingMode() {
        _drivingMode = null;
    }

    private MutableDTCSetting _dtcSetting;

    public boolean hasDtcSetting() {
        return _dtcSetting != null;
    }

    public MutableDTCSetting getDtcSetting() {
        return _dtcSetting;
    }

    public void setDtcSetting(MutableDTCSetting value) {
        _dtcSetting = value;
    }

    public void clearDtcSetting() {
        _dtcSetting = null;
    }

    /**
     * As with the other Mutable-typed members, presence here only means a wrapper object was set;
     * hasEmergencyCallStatus does not inspect what the wrapper holds.
     */
    private MutableEmergencyCallStatus _emergencyCallStatus;

    public boolean hasEmergencyCallStatus() {
        return _emergencyCallStatus != null;
    }

    public MutableEmergencyCallStatus getEmergencyCallStatus() {
        return _emergencyCallStatus;
    }

    public void setEmergencyCallStatus(MutableEmergencyCallStatus value) {
        _emergencyCallStatus = value;
    }

    public void clearEmergencyCallStatus() {
        _emergencyCallStatus = null;
    }

    /**
     * Engine speed is a plain Rpm unit value, unlike the Mutable state members around it, and this
     * class does no range check on it.
     */
    private Rpm _engineSpeed;

    public boolean hasEngineSpeed() {
        return _engineSpeed != null;
    }

    public Rpm getEngineSpeed() {
        return _engineSpeed;
    }

    public void setEngineSpeed(Rpm value) {
        _engineSpeed = value;
    }

    public void clearEngineSpeed() {
        _engineSpeed = null;
    }

    /**
     * getGear returns the same MutableGear that was set, so a change made through either reference
     * is seen through the other.
     */
    private MutableGear _gear;

    public boolean hasGear() {
        return _gear != null;
    }

    public MutableGear getGear() {
        return _gear;
    }

    public void setGear(MutableGear value) {
        _gear = value;
    }

    public void clearGear() {
        _gear = null;
    }

    private MutableGripHeatingStatus _gripHeatingStatus;

    public boolean hasGripHeatingStatus() {
        return _gripHeatingStatus != null;
    }

    public MutableGripHeatingStatus getGripHeatingStatus() {
        return _gripHeatingStatus;
    }

    public void setGripHeatingStatus(MutableGripHeatingStatus value) {
        _gripHeatingStatus = value;
    }

    public void clearGripHeatingStatus() {
        _gripHeatingStatus = null;
    }

    private MutableLaunchControl _launchControl;

    public boolean hasLaunchControl() {
        return _launchControl != null;
    }

    public MutableLaunchControl getLaunchControl() {
        return _launchControl;
    }

    public void setLaunchControl(MutableLaunchControl value) {
        _launchControl = value;
    }

    public void clearLaunchControl() {
        _launchControl = null;
    }

    /**
     * Mileage since the lap trigger is in Metre, while totalMileage, trip1 and trip2 use Km, so
     * the values must be converted before they are compared.
     */
    private Metre _mileageSinceLapTrigger;

    public boolean hasMileageSinceLapTrigger() {
        return _mileageSinceLapTrigger != null;
    }

    public Metre getMileageSinceLapTrigger() {
        return _mileageSinceLapTrigger;
    }

    public void setMileageSinceLapTrigger(Metre value) {
        _mileageSinceLapTrigger = value;
    }

    public void clearMileageSinceLapTrigger() {
        _mileageSinceLapTrigger = null;
    }

    private MutableRaceCalibrationKitActive _raceCalibrationKitActive;

    public boolean hasRaceCalibrationKitActive() {
        return _raceCalibrationKitActive != null;
    }

    public MutableRaceCalibrationKitActive getRaceCalibrationKitActive() {
        return _raceCalibrationKitActive;
    }

    public void setRaceCalibrationKitActive(MutableRaceCalibrationKitActive value) {
        _raceCalibrationKitActive = value;
    }

    public void clearRaceCalibrationKitActive() {
        _raceCalibrationKitActive = null;
    }

    private MutableRidingMode _ridingMode;

    public boolean hasRidingMode() {
        return _ridingMode != null;
    }

    public MutableRidingMode getRidingMode() {
        return _ridingMode;
    }

    public void setRidingMode(MutableRidingMode value) {
        _ridingMode = value;
    }

    public void clearRidingMode() {
        _ridingMode = null;
    }

    /**
     * Front and rear seat heating have distinct types, so a front status cannot be stored in the
     * rear member by mistake.
     */
    private MutableSeatHeatingStatusFront _seatHeatingStatusFront;

    public boolean hasSeatHeatingStatusFront() {
        return _seatHeatingStatusFront != null;
    }

    public MutableSeatHeatingStatusFront getSeatHeatingStatusFront() {
        return _seatHeatingStatusFront;
    }

    public void setSeatHeatingStatusFront(MutableSeatHeatingStatusFront value) {
        _seatHeatingStatusFront = value;
    }

    public void clearSeatHeatingStatusFront() {
        _seatHeatingStatusFront = null;
    }

    private MutableSeatHeatingStatusRear _seatHeatingStatusRear;

    public boolean hasSeatHeatingStatusRear() {
        return _seatHeatingStatusRear != null;
    }

    public MutableSeatHeatingStatusRear getSeatHeatingStatusRear() {
        return _seatHeatingStatusRear;
    }

    public void setSeatHeatingStatusRear(MutableSeatHeatingStatusRear value) {
        _seatHeatingStatusRear = value;
    }

    public void clearSeatHeatingStatusRear() {
        _seatHeatingStatusRear = null;
    }

    /**
     * Spring preload is independent of dampingSelection, and setting one never changes the other.
     */
    private MutableSpringPreloadConstant _springPreloadConstant;

    public boolean hasSpringPreloadConstant() {
        return _springPreloadConstant != null;
    }

    public MutableSpringPreloadConstant getSpringPreloadConstant() {
        return _springPreloadConstant;
    }

    public void setSpringPreloadConstant(MutableSpringPreloadConstant value) {
        _springPreloadConstant = value;
    }

    public void clearSpringPreloadConstant() {
        _springPreloadConstant = null;
    }

    /**
     * Throttle is a Percent, and no bounds are checked here, so any limits must be applied by
     * whoever builds the value.
     */
    private Percent _throttleValue;

    public boolean hasThrottleValue() {
        return _throttleValue != null;
    }

    public Percent getThrottleValue() {
        return _throttleValue;
    }

    public void setThrottleValue(Percent value) {
        _throttleValue = value;
    }

    public void clearThrottleValue() {
        _throttleValue = null;
    }

    /**
     * Lap time uses its own TimeSinceLapTrigger type rather than one of the unit types used by the
     * other lap members.
     */
    private TimeSinceLapTrigger _timeSinceLapTrigger;

    public boolean hasTimeSinceLapTrigger() {
        return _timeSinceLapTrigger != null;
    }

    public TimeSinceLapTrigger getTimeSinceLapTrigger() {
        return _timeSinceLapTrigger;
    }

    public void setTimeSinceLapTrigger(TimeSinceLapTrigger value) {
        _timeSinceLapTrigger = value;
    }

    public void clearTimeSinceLapTrigger() {
        _timeSinceLapTrigger = null;
    }

    /**
     * totalMileage, trip1 and trip2 are independent Km members; no code here derives the trips
     * from total mileage or resets them.
     */
    private Km _totalMileage;

    public boolean hasTotalMileage() {
        return _totalMileage != null;
    }

    public Km getTotalMileage() {
        return _totalMileage;
    }

    public void setTotalMileage(Km value) {
        _totalMileage = value;
    }

    public void clearTotalMileage() {
        _totalMileage = null;
    }

    private Km _trip1;

    public boolean hasTrip1() {
        return _trip1 != null;
    }

    public Km getTrip1() {
        return _trip1;
    }

    public void setTrip1(Km value) {
        _trip1 = value;
    }

    public void clearTrip1() {
        _trip1 = null;
    }

    private Km _trip2;

    public boolean hasTrip2() {
        return _trip2 != null;
    }

    public Km getTrip2() {
        return _trip2;
    }

    public void setTrip2(Km value) {
        _trip2 = value;
    }

    public void clearTrip2() {
        _trip2 = null;
    }

    /**
     * Road speed is a Kmh value, while engineSpeed uses Rpm, so the two cannot be swapped through
     * their setters.
     */
    private Kmh _vehicleSpeed;

    public boolean hasVehicleSpeed() {
        return _vehicleSpeed != null;
    }

    public Kmh getVehicleSpeed() {
        return _vehicleSpeed;
    }

    public void setVehicleSpeed(Kmh value) {
        _vehicleSpeed = value;
    }

    public void clearVehicleSpeed() {
        // After this call, hasVehicleSpeed returns false and getVehicleSpeed returns null.
        _vehicleSpeed = null;
    }
}
