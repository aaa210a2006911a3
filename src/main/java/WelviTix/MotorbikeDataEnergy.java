/*
 * Holds the energy readings of one bike snapshot as independent nullable members. Each member has
 * the same four accessors: has reports whether it is non-null, get returns the stored reference or
 * null, set stores the given reference as is, and clear sets it back to null. Members share no
 * state and need no call order, and setting one never touches another. Because set keeps no copy
 * and does no check, set(null) has the same effect as clear. A caller that changes an object after
 * setting it also changes what get later returns.
 */
package WelviTix;

/** The energy section of {@link MotorbikeData}: each member is optional and present only when the bike sent it. */
public class MotorbikeDataEnergy implements java.io.Serializable {
    /**
     * Null means no actual combustion consumption was received, and every accessor group below
     * follows this same null-as-absent rule.
     */
    private L100km _actualConsumptionCombustion;

    public boolean hasActualConsumptionCombustion() {
        // Null is the only absence marker, so a stored L100km counts as present whatever it holds
        // inside.
        return _actualConsumptionCombustion != null;
    }

    public L100km getActualConsumptionCombustion() {
        // Returns null rather than throwing when the member is absent, so callers must check
        // hasActualConsumptionCombustion first or handle null.
        return _actualConsumptionCombustion;
    }

    public void setActualConsumptionCombustion(L100km value) {
        // Overwrites any earlier value without merging; passing null is equivalent to calling
        // clearActualConsumptionCombustion.
        _actualConsumptionCombustion = value;
    }

    public void clearActualConsumptionCombustion() {
        _actualConsumptionCombustion = null;
    }

    private L100km _averageConsumptionCombustion;

    public boolean hasAverageConsumptionCombustion() {
        return _averageConsumptionCombustion != null;
    }

    public L100km getAverageConsumptionCombustion() {
        return _averageConsumptionCombustion;
    }

    public void setAverageConsumptionCombustion(L100km value) {
        _averageConsumptionCombustion = value;
    }

    public void clearAverageConsumptionCombustion() {
        _averageConsumptionCombustion = null;
    }

    /**
     * Electric averages use KWh100km while combustion averages use L100km, so the setters' types
     * keep the two kinds from being stored in each other's member.
     */
    private KWh100km _averageConsumptionElectric;

    public boolean hasAverageConsumptionElectric() {
        return _averageConsumptionElectric != null;
    }

    public KWh100km getAverageConsumptionElectric() {
        return _averageConsumptionElectric;
    }

    public void setAverageConsumptionElectric(KWh100km value) {
        _averageConsumptionElectric = value;
    }

    public void clearAverageConsumptionElectric() {
        _averageConsumptionElectric = null;
    }

    /**
     * Kept apart from averageConsumptionCombustion; the two setters are independent, so updating
     * one leaves the other unchanged, stale or absent.
     */
    private L100km _averageConsumptionForRangeCalculationCombustion;

    public boolean hasAverageConsumptionForRangeCalculationCombustion() {
        return _averageConsumptionForRangeCalculationCombustion != null;
    }

    public L100km getAverageConsumptionForRangeCalculationCombustion() {
        return _averageConsumptionForRangeCalculationCombustion;
    }

    public void setAverageConsumptionForRangeCalculationCombustion(L100km value) {
        _averageConsumptionForRangeCalculationCombustion = value;
    }

    public void clearAverageConsumptionForRangeCalculationCombustion() {
        _averageConsumptionForRangeCalculationCombustion = null;
    }

    private KWh100km _avgConsumptionTrip1;

    public boolean hasAvgConsumptionTrip1() {
        return _avgConsumptionTrip1 != null;
    }

    public KWh100km getAvgConsumptionTrip1() {
        return _avgConsumptionTrip1;
    }

    public void setAvgConsumptionTrip1(KWh100km value) {
        _avgConsumptionTrip1 = value;
    }

    public void clearAvgConsumptionTrip1() {
        _avgConsumptionTrip1 = null;
    }

    private KWh100km _avgConsumptionTrip2;

    public boolean hasAvgConsumptionTrip2() {
        return _avgConsumptionTrip2 != null;
    }

    public KWh100km getAvgConsumptionTrip2() {
        return _avgConsumptionTrip2;
    }

    public void setAvgConsumptionTrip2(KWh100km value) {
        _avgConsumptionTrip2 = value;
    }

    public void clearAvgConsumptionTrip2() {
        _avgConsumptionTrip2 = null;
    }

    /**
     * Unlike the unit-typed members, this holds a MutableChargingMode, which extends OptionalValue
     * and so carries an update policy alongside the charging mode itself.
     */
    private MutableChargingMode _chargingMode;

    public boolean hasChargingMode() {
        return _chargingMode != null;
    }

    public MutableChargingMode getChargingMode() {
        return _chargingMode;
    }

    public void setChargingMode(MutableChargingMode value) {
        _chargingMode = value;
    }

    public void clearChargingMode() {
        _chargingMode = null;
    }

    private Minute _chargingTimeEstimationElectric;

    public boolean hasChargingTimeEstimationElectric() {
        return _chargingTimeEstimationElectric != null;
    }

    public Minute getChargingTimeEstimationElectric() {
        return _chargingTimeEstimationElectric;
    }

    public void setChargingTimeEstimationElectric(Minute value) {
        _chargingTimeEstimationElectric = value;
    }

    public void clearChargingTimeEstimationElectric() {
        _chargingTimeEstimationElectric = null;
    }

    /**
     * Charge and discharge energy are separate Wh members; nothing here derives one from the other
     * or computes a net value.
     */
    private Wh _energyCharge;

    public boolean hasEnergyCharge() {
        return _energyCharge != null;
    }

    public Wh getEnergyCharge() {
        return _energyCharge;
    }

    public void setEnergyCharge(Wh value) {
        _energyCharge = value;
    }

    public void clearEnergyCharge() {
        _energyCharge = null;
    }

    private Wh _energyDischarge;

    public boolean hasEnergyDischarge() {
        return _energyDischarge != null;
    }

    public Wh getEnergyDischarge() {
        return _energyDischarge;
    }

    public void setEnergyDischarge(Wh value) {
        _energyDischarge = value;
    }

    public void clearEnergyDischarge() {
        _energyDischarge = null;
    }

    private Percent _energyLevel;

    public boolean hasEnergyLevel() {
        return _energyLevel != null;
    }

    public Percent getEnergyLevel() {
        return _energyLevel;
    }

    public void setEnergyLevel(Percent value) {
        _energyLevel = value;
    }

    public void clearEnergyLevel() {
        _energyLevel = null;
    }

    /**
     * range and rangeElectric are set independently, and nothing here checks that one is
     * consistent with the other.
     */
    private Km _range;

    public boolean hasRange() {
        return _range != null;
    }

    public Km getRange() {
        return _range;
    }

    public void setRange(Km value) {
        _range = value;
    }

    public void clearRange() {
        _range = null;
    }

    private Km _rangeElectric;

    public boolean hasRangeElectric() {
        return _rangeElectric != null;
    }

    public Km getRangeElectric() {
        return _rangeElectric;
    }

    public void setRangeElectric(Km value) {
        _rangeElectric = value;
    }

    public void clearRangeElectric() {
        _rangeElectric = null;
    }

    /**
     * stateOfCharge and energyLevel are both Percent and are set separately; this class does not
     * keep them in step.
     */
    private Percent _stateOfCharge;

    public boolean hasStateOfCharge() {
        return _stateOfCharge != null;
    }

    public Percent getStateOfCharge() {
        return _stateOfCharge;
    }

    public void setStateOfCharge(Percent value) {
        _stateOfCharge = value;
    }

    public void clearStateOfCharge() {
        // Afterwards hasStateOfCharge returns false and getStateOfCharge returns null until a new
        // value is set.
        _stateOfCharge = null;
    }
}
