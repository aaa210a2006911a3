/*
 * Holds the sensor readings of one bike snapshot: accelerations on three axes, banking angle,
 * brake and tire pressures, temperatures, oil level, front lift-off detection and tire pressure
 * status. Every member is a nullable reference with has, get, set and clear accessors. These test
 * for null, return the stored reference, replace it without copying, or null it. No member depends
 * on another and no call order is needed, and set(null) is the same as clear.
 */
package WelviTix;

/** The sensors section of {@link MotorbikeData}: each member is optional and present only when the bike sent it. */
public class MotorbikeDataSensors implements java.io.Serializable {
    /**
     * The three acceleration axes use Mps2, which extends OptionalValue<Float>, so each present
     * member carries an update policy together with a boxed Float.
     */
    private Mps2 _accelerationLateral;

    public boolean hasAccelerationLateral() {
        // Checks only that an Mps2 wrapper is stored; the Float inside is not examined here.
        return _accelerationLateral != null;
    }

    public Mps2 getAccelerationLateral() {
        return _accelerationLateral;
    }

    public void setAccelerationLateral(Mps2 value) {
        _accelerationLateral = value;
    }

    public void clearAccelerationLateral() {
        _accelerationLateral = null;
    }

    private Mps2 _accelerationLongitudinal;

    public boolean hasAccelerationLongitudinal() {
        return _accelerationLongitudinal != null;
    }

    public Mps2 getAccelerationLongitudinal() {
        return _accelerationLongitudinal;
    }

    public void setAccelerationLongitudinal(Mps2 value) {
        _accelerationLongitudinal = value;
    }

    public void clearAccelerationLongitudinal() {
        _accelerationLongitudinal = null;
    }

    private Mps2 _accelerationVertical;

    public boolean hasAccelerationVertical() {
        return _accelerationVertical != null;
    }

    public Mps2 getAccelerationVertical() {
        return _accelerationVertical;
    }

    public void setAccelerationVertical(Mps2 value) {
        _accelerationVertical = value;
    }

    public void clearAccelerationVertical() {
        _accelerationVertical = null;
    }

    /**
     * The banking angle is an ArcDegree, and its sign and range are not checked here.
     */
    private ArcDegree _bankingAngle;

    public boolean hasBankingAngle() {
        return _bankingAngle != null;
    }

    public ArcDegree getBankingAngle() {
        return _bankingAngle;
    }

    public void setBankingAngle(ArcDegree value) {
        _bankingAngle = value;
    }

    public void clearBankingAngle() {
        _bankingAngle = null;
    }

    /**
     * Front and rear brake pressures are separate Bar members, set independently of each other and
     * of the tire pressures, which also use Bar. Because the type is shared, a tire pressure can
     * be passed to a brake setter without a compile error.
     */
    private Bar _breakPressureFront;

    public boolean hasBreakPressureFront() {
        return _breakPressureFront != null;
    }

    public Bar getBreakPressureFront() {
        return _breakPressureFront;
    }

    public void setBreakPressureFront(Bar value) {
        _breakPressureFront = value;
    }

    public void clearBreakPressureFront() {
        _breakPressureFront = null;
    }

    private Bar _breakPressureRear;

    public boolean hasBreakPressureRear() {
        return _breakPressureRear != null;
    }

    public Bar getBreakPressureRear() {
        return _breakPressureRear;
    }

    public void setBreakPressureRear(Bar value) {
        _breakPressureRear = value;
    }

    public void clearBreakPressureRear() {
        _breakPressureRear = null;
    }

    /**
     * Oil level is a MutableEngineOilLevel, which carries an update policy with the level, unlike
     * the plain unit-typed members.
     */
    private MutableEngineOilLevel _engineOilLevel;

    public boolean hasEngineOilLevel() {
        return _engineOilLevel != null;
    }

    public MutableEngineOilLevel getEngineOilLevel() {
        return _engineOilLevel;
    }

    public void setEngineOilLevel(MutableEngineOilLevel value) {
        _engineOilLevel = value;
    }

    public void clearEngineOilLevel() {
        _engineOilLevel = null;
    }

    /**
     * engineTemperature and outsideTemperature are both Celsius, while oilCoolantTemperature uses
     * its own Mutable type, so the three are not interchangeable.
     */
    private Celsius _engineTemperature;

    public boolean hasEngineTemperature() {
        return _engineTemperature != null;
    }

    public Celsius getEngineTemperature() {
        return _engineTemperature;
    }

    public void setEngineTemperature(Celsius value) {
        _engineTemperature = value;
    }

    public void clearEngineTemperature() {
        _engineTemperature = null;
    }

    /**
     * Lift-off detection is kept only for the front; this class has no rear counterpart.
     */
    private MutableLiftOffDetectionFront _liftOffDetectionFront;

    public boolean hasLiftOffDetectionFront() {
        return _liftOffDetectionFront != null;
    }

    public MutableLiftOffDetectionFront getLiftOffDetectionFront() {
        return _liftOffDetectionFront;
    }

    public void setLiftOffDetectionFront(MutableLiftOffDetectionFront value) {
        _liftOffDetectionFront = value;
    }

    public void clearLiftOffDetectionFront() {
        _liftOffDetectionFront = null;
    }

    private MutableOilCoolantTemperature _oilCoolantTemperature;

    public boolean hasOilCoolantTemperature() {
        return _oilCoolantTemperature != null;
    }

    public MutableOilCoolantTemperature getOilCoolantTemperature() {
        return _oilCoolantTemperature;
    }

    public void setOilCoolantTemperature(MutableOilCoolantTemperature value) {
        _oilCoolantTemperature = value;
    }

    public void clearOilCoolantTemperature() {
        _oilCoolantTemperature = null;
    }

    private Celsius _outsideTemperature;

    public boolean hasOutsideTemperature() {
        return _outsideTemperature != null;
    }

    public Celsius getOutsideTemperature() {
        return _outsideTemperature;
    }

    public void setOutsideTemperature(Celsius value) {
        _outsideTemperature = value;
    }

    public void clearOutsideTemperature() {
        _outsideTemperature = null;
    }

    /**
     * The affected tire is kept apart from tirePressureStatus; the two are set independently, so a
     * consumer should not assume they came from the same update.
     */
    private MutableTirePressureAffectedTire _tirePressureAffectedTire;

    public boolean hasTirePressureAffectedTire() {
        return _tirePressureAffectedTire != null;
    }

    public MutableTirePressureAffectedTire getTirePressureAffectedTire() {
        return _tirePressureAffectedTire;
    }

    public void setTirePressureAffectedTire(MutableTirePressureAffectedTire value) {
        _tirePressureAffectedTire = value;
    }

    public void clearTirePressureAffectedTire() {
        _tirePressureAffectedTire = null;
    }

    private Bar _tirePressureFront;

    public boolean hasTirePressureFront() {
        return _tirePressureFront != null;
    }

    public Bar getTirePressureFront() {
        return _tirePressureFront;
    }

    public void setTirePressureFront(Bar value) {
        _tirePressureFront = value;
    }

    public void clearTirePressureFront() {
        _tirePressureFront = null;
    }

    private Bar _tirePressureRear;

    public boolean hasTirePressureRear() {
        return _tirePressureRear != null;
    }

    public Bar getTirePressureRear() {
        return _tirePressureRear;
    }

    public void setTirePressureRear(Bar value) {
        _tirePressureRear = value;
    }

    public void clearTirePressureRear() {
        _tirePressureRear = null;
    }

    private MutableTirePressureStatus _tirePressureStatus;

    public boolean hasTirePressureStatus() {
        return _tirePressureStatus != null;
    }

    public MutableTirePressureStatus getTirePressureStatus() {
        return _tirePressureStatus;
    }

    public void setTirePressureStatus(MutableTirePressureStatus value) {
        _tirePressureStatus = value;
    }

    public void clearTirePressureStatus() {
        // After this call, hasTirePressureStatus is false until a new status is set.
        _tirePressureStatus = null;
    }
}
