/*
 * Routes a flat set of keys onto the nested fields of a MotorbikeData object, so callers can read,
 * write, clear or set the update policy of one reading by key instead of through a chain of
 * accessors. MotorbikeDataKey forms a two-level tree with four top-level keys, Energy, Riding,
 * Sensors and System, and each names the group object that holds its leaves' values. Each static
 * method of the outer class switches on the key, checks or creates the group and then the
 * per-field holder, and acts on that holder. Float, integer and object readings have separate
 * methods, and the generic getKeyValue and setKeyValue hand numbers on to the typed ones.
 */
package WelviTix;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and the nested key enum and declares no fields of its own, so calls
 * share nothing but the MotorbikeData instance they are given. Any group or holder a setter
 * creates is stored in that instance.
 */
public class MotorbikeDataUtil {

    /**
     * Each constant carries a label and an optional parent. Leaves point at one of the four
     * top-level constants, and no constant names a leaf as its parent, so the tree is exactly two
     * levels deep. getTopLevelElements and getChildren return keys in values() order, so where a
     * constant is declared decides where it appears in those lists.
     */
    public enum MotorbikeDataKey {

        /**
         * Top-level group key, marked as such only by its null parent. No switch below has a case
         * for the group keys: clearKeyValue ignores them, and the getters, setters and
         * setUpdatePolicy end in IllegalArgumentException for them, apart from a
         * NullPointerException when a null number is passed to getFloat or setFloat.
         */
        ENERGY("Energy",null),

        /**
         * Energy leaves hold three kinds of value. The consumption, charge, level, range and
         * state-of-charge keys are floats, CHARGINGMODE is an object value, and
         * CHARGINGTIMEESTIMATIONELECTRIC is an integer. The kind decides which typed get and set
         * methods accept the key.
         */
        ENERGY_ACTUALCONSUMPTIONCOMBUSTION("ActualConsumptionCombustion",ENERGY),

        ENERGY_AVERAGECONSUMPTIONCOMBUSTION("AverageConsumptionCombustion",ENERGY),

        ENERGY_AVERAGECONSUMPTIONELECTRIC("AverageConsumptionElectric",ENERGY),

        ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION("AverageConsumptionForRangeCalculationCombustion",ENERGY),

        ENERGY_AVGCONSUMPTIONTRIP1("AvgConsumptionTrip1",ENERGY),

        ENERGY_AVGCONSUMPTIONTRIP2("AvgConsumptionTrip2",ENERGY),

        /**
         * Object-valued key: setKeyValue casts the value to ChargingMode and getKeyValue returns
         * it. getFloat and getInteger both throw IllegalArgumentException for it.
         */
        ENERGY_CHARGINGMODE("ChargingMode",ENERGY),

        /**
         * One of only four integer keys, read by getInteger and written by setInteger with a
         * Minute holder. A Float given to setFloat or setKeyValue for this key is truncated to an
         * int before it is stored.
         */
        ENERGY_CHARGINGTIMEESTIMATIONELECTRIC("ChargingTimeEstimationElectric",ENERGY),

        ENERGY_ENERGYCHARGE("EnergyCharge",ENERGY),

        ENERGY_ENERGYDISCHARGE("EnergyDischarge",ENERGY),

        ENERGY_ENERGYLEVEL("EnergyLevel",ENERGY),

        /**
         * Float key with a Km holder. getKeyValue with a null default returns 0.0f for it when no
         * range is stored, not null.
         */
        ENERGY_RANGE("Range",ENERGY),

        ENERGY_RANGEELECTRIC("RangeElectric",ENERGY),

        ENERGY_STATEOFCHARGE("StateOfCharge",ENERGY),

        /**
         * Largest group, with 24 leaves: six floats, three integers and fifteen object values. Its
         * values live in the object returned by getRiding, which the setters create as a new
         * MotorbikeDataRiding when hasRiding is false.
         */
        RIDING("Riding",null),

        /**
         * Shares the SystemState value type and the MutableSystemState holder with
         * RIDING_ASCCONTROL. The two differ only in which field of the riding group they address.
         */
        RIDING_ABSBRAKING("AbsBraking",RIDING),

        RIDING_AMOUNTOFLAPTRIGGER("AmountOfLapTrigger",RIDING),

        RIDING_ASCCONTROL("AscControl",RIDING),

        RIDING_AUDIOSOURCE("AudioSource",RIDING),

        RIDING_DAMPINGSELECTION("DampingSelection",RIDING),

        RIDING_DRIVINGMODE("DrivingMode",RIDING),

        RIDING_DTCSETTING("DtcSetting",RIDING),

        RIDING_EMERGENCYCALLSTATUS("EmergencyCallStatus",RIDING),

        /**
         * Integer key with an Rpm holder. setKeyValue(d, RIDING_ENGINESPEED, 4500.7f) goes through
         * setFloat and then setInteger with 4500, so the fraction is dropped.
         */
        RIDING_ENGINESPEED("EngineSpeed",RIDING),

        RIDING_GEAR("Gear",RIDING),

        RIDING_GRIPHEATINGSTATUS("GripHeatingStatus",RIDING),

        RIDING_LAUNCHCONTROL("LaunchControl",RIDING),

        RIDING_MILEAGESINCELAPTRIGGER("MileageSinceLapTrigger",RIDING),

        RIDING_RACECALIBRATIONKITACTIVE("RaceCalibrationKitActive",RIDING),

        RIDING_RIDINGMODE("RidingMode",RIDING),

        RIDING_SEATHEATINGSTATUSFRONT("SeatHeatingStatusFront",RIDING),

        RIDING_SEATHEATINGSTATUSREAR("SeatHeatingStatusRear",RIDING),

        RIDING_SPRINGPRELOADCONSTANT("SpringPreloadConstant",RIDING),

        /**
         * Float key stored in a Percent holder, the same holder type used for ENERGY_ENERGYLEVEL
         * and ENERGY_STATEOFCHARGE.
         */
        RIDING_THROTTLEVALUE("ThrottleValue",RIDING),

        RIDING_TIMESINCELAPTRIGGER("TimeSinceLapTrigger",RIDING),

        RIDING_TOTALMILEAGE("TotalMileage",RIDING),

        RIDING_TRIP1("Trip1",RIDING),

        RIDING_TRIP2("Trip2",RIDING),

        RIDING_VEHICLESPEED("VehicleSpeed",RIDING),

        /**
         * Fifteen leaves. Ten are floats (the three accelerations, banking angle, the two brake
         * and two tire pressures, engine and outside temperature), and five are object values:
         * ENGINEOILLEVEL, LIFTOFFDETECTIONFRONT, OILCOOLANTTEMPERATURE, TIREPRESSUREAFFECTEDTIRE
         * and TIREPRESSURESTATUS.
         */
        SENSORS("Sensors",null),

        SENSORS_ACCELERATIONLATERAL("AccelerationLateral",SENSORS),

        SENSORS_ACCELERATIONLONGITUDINAL("AccelerationLongitudinal",SENSORS),

        SENSORS_ACCELERATIONVERTICAL("AccelerationVertical",SENSORS),

        SENSORS_BANKINGANGLE("BankingAngle",SENSORS),

        SENSORS_BREAKPRESSUREFRONT("BreakPressureFront",SENSORS),

        SENSORS_BREAKPRESSUREREAR("BreakPressureRear",SENSORS),

        SENSORS_ENGINEOILLEVEL("EngineOilLevel",SENSORS),

        SENSORS_ENGINETEMPERATURE("EngineTemperature",SENSORS),

        SENSORS_LIFTOFFDETECTIONFRONT("LiftOffDetectionFront",SENSORS),

        /**
         * Object-valued despite the temperature in its name: setKeyValue casts to
         * OilCoolantTemperature, and getFloat rejects this key through getInteger.
         */
        SENSORS_OILCOOLANTTEMPERATURE("OilCoolantTemperature",SENSORS),

        SENSORS_OUTSIDETEMPERATURE("OutsideTemperature",SENSORS),

        SENSORS_TIREPRESSUREAFFECTEDTIRE("TirePressureAffectedTire",SENSORS),

        SENSORS_TIREPRESSUREFRONT("TirePressureFront",SENSORS),

        SENSORS_TIREPRESSUREREAR("TirePressureRear",SENSORS),

        SENSORS_TIREPRESSURESTATUS("TirePressureStatus",SENSORS),

        /**
         * Five leaves. DISTANCETONEXTSERVICE is a float, DATETIME and NEXTSERVICEDUEDATE both hold
         * DateTime values in MutableDateTime holders, and the last two are stored directly on the
         * system group without a holder.
         */
        SYSTEM("System",null),

        SYSTEM_DATETIME("DateTime",SYSTEM),

        SYSTEM_DISTANCETONEXTSERVICE("DistanceToNextService",SYSTEM),

        SYSTEM_NEXTSERVICEDUEDATE("NextServiceDueDate",SYSTEM),

        /**
         * Stored as a plain LscMappingStatus field, not in a holder, so it has no update policy.
         * setUpdatePolicy throws for it, and clearKeyValue removes it by setting the field to
         * null.
         */
        SYSTEM_MAPPINGSTATUS("MappingStatus",SYSTEM),

        /**
         * The label spelling differs from the constant name (REGISTRATIONS against Registration),
         * so code that matches labels to constants must go through getLabel rather than derive one
         * from the other.
         */
        SYSTEM_NETWORKREGISTRATIONSSTATUS("NetworkRegistrationStatus",SYSTEM);

        /**
         * Text for the key, set once by the constructor. Top-level labels match the group
         * accessors and leaf labels match the field accessors used below, as "Range" does with
         * getRange.
         */
        private String label;
        /**
         * Null only for the four group keys. Both list builders compare it by identity, which is
         * exact for enum constants.
         */
        private MotorbikeDataKey parent;

        /**
         * Enum constructors are implicitly private, so the 62 constants above (4 groups plus 14,
         * 24, 15 and 5 leaves) are the whole key set. Nothing checks that a parent is itself
         * top-level; the two-level shape holds only because of how the constants are declared.
         */
        MotorbikeDataKey(String label, MotorbikeDataKey parent) {
            this.label = label;
            this.parent = parent;
        }

        /**
         * Scans every constant in declaration order and keeps those without a parent, returning
         * ENERGY, RIDING, SENSORS, SYSTEM in that order. A fresh ArrayList is built on each call,
         * so a caller may change it without affecting later results.
         */
        public static List<MotorbikeDataKey> getTopLevelElements() {
            List<MotorbikeDataKey> list = new ArrayList<MotorbikeDataKey>();
            for (MotorbikeDataKey key : values()) {
                if (key.getParent() == null) {
                    list.add(key);
                }
            }
            return list;
        }

        /**
         * Linear scan of all 62 constants for those whose parent is this one, kept in declaration
         * order. ENERGY gives 14 keys, RIDING 24, SENSORS 15 and SYSTEM 5, while any leaf gives an
         * empty list. Each call allocates a new list.
         */
        public List<MotorbikeDataKey> getChildren() {
            List<MotorbikeDataKey> list = new ArrayList<MotorbikeDataKey>();
            for (MotorbikeDataKey key : values()) {
                if (key.getParent() == this) {
                    list.add(key);
                }
            }
            return list;
        }

        public String getLabel() {
            return label;
        }

        public MotorbikeDataKey getParent() {
            return parent;
        }
    }

    /**
     * Removes one reading from the data object. For holder-backed keys it acts only when the
     * group, the holder and a value all exist: it clears the value, then drops the holder from the
     * group. A holder without a value, such as one created only to carry an update policy, is left
     * in place, and the group object itself is never removed, even after its last field goes.
     */
    public static void clearKeyValue(MotorbikeData d, MotorbikeDataKey keyValue) {
        // Switching on a null key throws NullPointerException. Each of the 58 leaf keys has a case
        // here, so only the four group keys reach the empty default.
        switch (keyValue) {
            case ENERGY_CHARGINGMODE:
                // The three checks short-circuit left to right, so getEnergy and getChargingMode
                // are called only once the level above is known to exist. Every holder-backed case
                // below repeats this shape with only the group and field names changed.
                if (d.hasEnergy() && d.getEnergy().hasChargingMode() && d.getEnergy().getChargingMode().hasValue()) {
                    // Clearing the holder's value before the group drops the holder means a
                    // reference to that same holder obtained earlier also stops reporting a value,
                    // not only lookups through the group.
                    d.getEnergy().getChargingMode().clearValue();
                    d.getEnergy().clearChargingMode();
                }
                break;

            // The riding object-valued keys follow, one case per field. Their value types vary,
            // but clearing never looks at the type, only at hasValue.
            case RIDING_ABSBRAKING:
                if (d.hasRiding() && d.getRiding().hasAbsBraking() && d.getRiding().getAbsBraking().hasValue()) {
                    d.getRiding().getAbsBraking().clearValue();
                    d.getRiding().clearAbsBraking();
                }
                break;

            case RIDING_ASCCONTROL:
                if (d.hasRiding() && d.getRiding().hasAscControl() && d.getRiding().getAscControl().hasValue()) {
                    d.getRiding().getAscControl().clearValue();
                    d.getRiding().clearAscControl();
                }
                break;

            case RIDING_AUDIOSOURCE:
                if (d.hasRiding() && d.getRiding().hasAudioSource() && d.getRiding().getAudioSource().hasValue()) {
                    d.getRiding().getAudioSource().clearValue();
                    d.getRiding().clearAudioSource();
                }
                break;

            case RIDING_DAMPINGSELECTION:
                if (d.hasRiding() && d.getRiding().hasDampingSelection() && d.getRiding().getDampingSelection().hasValue()) {
                    d.getRiding().getDampingSelection().clearValue();
                    d.getRiding().clearDampingSelection();
                }
                break;

            case RIDING_DRIVINGMODE:
                if (d.hasRiding() && d.getRiding().hasDrivingMode() && d.getRiding().getDrivingMode().hasValue()) {
                    d.getRiding().getDrivingMode().clearValue();
                    d.getRiding().clearDrivingMode();
                }
                break;

            case RIDING_DTCSETTING:
                if (d.hasRiding() && d.getRiding().hasDtcSetting() && d.getRiding().getDtcSetting().hasValue()) {
                    d.getRiding().getDtcSetting().clearValue();
                    d.getRiding().clearDtcSetting();
                }
                break;

            case RIDING_EMERGENCYCALLSTATUS:
                if (d.hasRiding() && d.getRiding().hasEmergencyCallStatus() && d.getRiding().getEmergencyCallStatus().hasValue()) {
                    d.getRiding().getEmergencyCallStatus().clearValue();
                    d.getRiding().clearEmergencyCallStatus();
                }
                break;

            case RIDING_GEAR:
                if (d.hasRiding() && d.getRiding().hasGear() && d.getRiding().getGear().hasValue()) {
                    d.getRiding().getGear().clearValue();
                    d.getRiding().clearGear();
                }
                break;

            case RIDING_GRIPHEATINGSTATUS:
                if (d.hasRiding() && d.getRiding().hasGripHeatingStatus() && d.getRiding().getGripHeatingStatus().hasValue()) {
                    d.getRiding().getGripHeatingStatus().clearValue();
                    d.getRiding().clearGripHeatingStatus();
                }
                break;

            case RIDING_LAUNCHCONTROL:
                if (d.hasRiding() && d.getRiding().hasLaunchControl() && d.getRiding().getLaunchControl().hasValue()) {
                    d.getRiding().getLaunchControl().clearValue();
                    d.getRiding().clearLaunchControl();
                }
                break;

            case RIDING_RACECALIBRATIONKITACTIVE:
                if (d.hasRiding() && d.getRiding().hasRaceCalibrationKitActive() && d.getRiding().getRaceCalibrationKitActive().hasValue()) {
                    d.getRiding().getRaceCalibrationKitActive().clearValue();
                    d.getRiding().clearRaceCalibrationKitActive();
                }
                break;

            case RIDING_RIDINGMODE:
                if (d.hasRiding() && d.getRiding().hasRidingMode() && d.getRiding().getRidingMode().hasValue()) {
                    d.getRiding().getRidingMode().clearValue();
                    d.getRiding().clearRidingMode();
                }
                break;

            case RIDING_SEATHEATINGSTATUSFRONT:
                if (d.hasRiding() && d.getRiding().hasSeatHeatingStatusFront() && d.getRiding().getSeatHeatingStatusFront().hasValue()) {
                    d.getRiding().getSeatHeatingStatusFront().clearValue();
                    d.getRiding().clearSeatHeatingStatusFront();
                }
                break;

            case RIDING_SEATHEATINGSTATUSREAR:
                if (d.hasRiding() && d.getRiding().hasSeatHeatingStatusRear() && d.getRiding().getSeatHeatingStatusRear().hasValue()) {
                    d.getRiding().getSeatHeatingStatusRear().clearValue();
                    d.getRiding().clearSeatHeatingStatusRear();
                }
                break;

            case RIDING_SPRINGPRELOADCONSTANT:
                if (d.hasRiding() && d.getRiding().hasSpringPreloadConstant() && d.getRiding().getSpringPreloadConstant().hasValue()) {
                    d.getRiding().getSpringPreloadConstant().clearValue();
                    d.getRiding().clearSpringPreloadConstant();
                }
                break;

            // The five object-valued sensor keys use the same guard on the sensors group. Their
            // float siblings are cleared further down in the float block.
            case SENSORS_ENGINEOILLEVEL:
                if (d.hasSensors() && d.getSensors().hasEngineOilLevel() && d.getSensors().getEngineOilLevel().hasValue()) {
                    d.getSensors().getEngineOilLevel().clearValue();
                    d.getSensors().clearEngineOilLevel();
                }
                break;

            case SENSORS_LIFTOFFDETECTIONFRONT:
                if (d.hasSensors() && d.getSensors().hasLiftOffDetectionFront() && d.getSensors().getLiftOffDetectionFront().hasValue()) {
                    d.getSensors().getLiftOffDetectionFront().clearValue();
                    d.getSensors().clearLiftOffDetectionFront();
                }
                break;

            case SENSORS_OILCOOLANTTEMPERATURE:
                if (d.hasSensors() && d.getSensors().hasOilCoolantTemperature() && d.getSensors().getOilCoolantTemperature().hasValue()) {
                    d.getSensors().getOilCoolantTemperature().clearValue();
                    d.getSensors().clearOilCoolantTemperature();
                }
                break;

            case SENSORS_TIREPRESSUREAFFECTEDTIRE:
                if (d.hasSensors() && d.getSensors().hasTirePressureAffectedTire() && d.getSensors().getTirePressureAffectedTire().hasValue()) {
                    d.getSensors().getTirePressureAffectedTire().clearValue();
                    d.getSensors().clearTirePressureAffectedTire();
                }
                break;

            case SENSORS_TIREPRESSURESTATUS:
                if (d.hasSensors() && d.getSensors().hasTirePressureStatus() && d.getSensors().getTirePressureStatus().hasValue()) {
                    d.getSensors().getTirePressureStatus().clearValue();
                    d.getSensors().clearTirePressureStatus();
                }
                break;

            // DATETIME and NEXTSERVICEDUEDATE are cleared independently even though both use a
            // DateTime holder. Each case touches only its own field of the system group.
            case SYSTEM_DATETIME:
                if (d.hasSystem() && d.getSystem().hasDateTime() && d.getSystem().getDateTime().hasValue()) {
                    d.getSystem().getDateTime().clearValue();
                    d.getSystem().clearDateTime();
                }
                break;

            case SYSTEM_NEXTSERVICEDUEDATE:
                if (d.hasSystem() && d.getSystem().hasNextServiceDueDate() && d.getSystem().getNextServiceDueDate().hasValue()) {
                    d.getSystem().getNextServiceDueDate().clearValue();
                    d.getSystem().clearNextServiceDueDate();
                }
                break;


            // Float-valued keys, cleared with the same three-step guard. The numeric type plays no
            // part in clearing, so these cases behave exactly like the object-valued ones above.
            case ENERGY_ACTUALCONSUMPTIONCOMBUSTION:
                if (d.hasEnergy() && d.getEnergy().hasActualConsumptionCombustion() && d.getEnergy().getActualConsumptionCombustion().hasValue()) {
                    d.getEnergy().getActualConsumptionCombustion().clearValue();
                    d.getEnergy().clearActualConsumptionCombustion();
                }
                break;

            case ENERGY_AVERAGECONSUMPTIONCOMBUSTION:
                if (d.hasEnergy() && d.getEnergy().hasAverageConsumptionCombustion() && d.getEnergy().getAverageConsumptionCombustion().hasValue()) {
                    d.getEnergy().getAverageConsumptionCombustion().clearValue();
                    d.getEnergy().clearAverageConsumptionCombustion();
                }
                break;

            case ENERGY_AVERAGECONSUMPTIONELECTRIC:
                if (d.hasEnergy() && d.getEnergy().hasAverageConsumptionElectric() && d.getEnergy().getAverageConsumptionElectric().hasValue()) {
                    d.getEnergy().getAverageConsumptionElectric().clearValue();
                    d.getEnergy().clearAverageConsumptionElectric();
                }
                break;

            case ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION:
                if (d.hasEnergy() && d.getEnergy().hasAverageConsumptionForRangeCalculationCombustion() && d.getEnergy().getAverageConsumptionForRangeCalculationCombustion().hasValue()) {
                    d.getEnergy().getAverageConsumptionForRangeCalculationCombustion().clearValue();
                    d.getEnergy().clearAverageConsumptionForRangeCalculationCombustion();
                }
                break;

            case ENERGY_AVGCONSUMPTIONTRIP1:
                if (d.hasEnergy() && d.getEnergy().hasAvgConsumptionTrip1() && d.getEnergy().getAvgConsumptionTrip1().hasValue()) {
                    d.getEnergy().getAvgConsumptionTrip1().clearValue();
                    d.getEnergy().clearAvgConsumptionTrip1();
                }
                break;

            case ENERGY_AVGCONSUMPTIONTRIP2:
                if (d.hasEnergy() && d.getEnergy().hasAvgConsumptionTrip2() && d.getEnergy().getAvgConsumptionTrip2().hasValue()) {
                    d.getEnergy().getAvgConsumptionTrip2().clearValue();
                    d.getEnergy().clearAvgConsumptionTrip2();
                }
                break;

            case ENERGY_ENERGYCHARGE:
                if (d.hasEnergy() && d.getEnergy().hasEnergyCharge() && d.getEnergy().getEnergyCharge().hasValue()) {
                    d.getEnergy().getEnergyCharge().clearValue();
                    d.getEnergy().clearEnergyCharge();
                }
                break;

            case ENERGY_ENERGYDISCHARGE:
                if (d.hasEnergy() && d.getEnergy().hasEnergyDischarge() && d.getEnergy().getEnergyDischarge().hasValue()) {
                    d.getEnergy().getEnergyDischarge().clearValue();
                    d.getEnergy().clearEnergyDischarge();
                }
                break;

            case ENERGY_ENERGYLEVEL:
                if (d.hasEnergy() && d.getEnergy().hasEnergyLevel() && d.getEnergy().getEnergyLevel().hasValue()) {
                    d.getEnergy().getEnergyLevel().clearValue();
                    d.getEnergy().clearEnergyLevel();
                }
                break;

            case ENERGY_RANGE:
                if (d.hasEnergy() && d.getEnergy().hasRange() && d.getEnergy().getRange().hasValue()) {
                    d.getEnergy().getRange().clearValue();
                    d.getEnergy().clearRange();
                }
                break;

            case ENERGY_RANGEELECTRIC:
                if (d.hasEnergy() && d.getEnergy().hasRangeElectric() && d.getEnergy().getRangeElectric().hasValue()) {
                    d.getEnergy().getRangeElectric().clearValue();
                    d.getEnergy().clearRangeElectric();
                }
                break;

            case ENERGY_STATEOFCHARGE:
                if (d.hasEnergy() && d.getEnergy().hasStateOfCharge() && d.getEnergy().getStateOfCharge().hasValue()) {
                    d.getEnergy().getStateOfCharge().clearValue();
                    d.getEnergy().clearStateOfCharge();
                }
                break;

            // Riding floats: throttle, lap time, total mileage, both trips and speed. Removing
            // TRIP1 leaves TRIP2 and the energy trip averages untouched, because each sits in a
            // separate field.
            case RIDING_THROTTLEVALUE:
                if (d.hasRiding() && d.getRiding().hasThrottleValue() && d.getRiding().getThrottleValue().hasValue()) {
                    d.getRiding().getThrottleValue().clearValue();
                    d.getRiding().clearThrottleValue();
                }
                break;

            case RIDING_TIMESINCELAPTRIGGER:
                if (d.hasRiding() && d.getRiding().hasTimeSinceLapTrigger() && d.getRiding().getTimeSinceLapTrigger().hasValue()) {
                    d.getRiding().getTimeSinceLapTrigger().clearValue();
                    d.getRiding().clearTimeSinceLapTrigger();
                }
                break;

            case RIDING_TOTALMILEAGE:
                if (d.hasRiding() && d.getRiding().hasTotalMileage() && d.getRiding().getTotalMileage().hasValue()) {
                    d.getRiding().getTotalMileage().clearValue();
                    d.getRiding().clearTotalMileage();
                }
                break;

            case RIDING_TRIP1:
                if (d.hasRiding() && d.getRiding().hasTrip1() && d.getRiding().getTrip1().hasValue()) {
                    d.getRiding().getTrip1().clearValue();
                    d.getRiding().clearTrip1();
                }
                break;

            case RIDING_TRIP2:
                if (d.hasRiding() && d.getRiding().hasTrip2() && d.getRiding().getTrip2().hasValue()) {
                    d.getRiding().getTrip2().clearValue();
                    d.getRiding().clearTrip2();
                }
                break;

            case RIDING_VEHICLESPEED:
                if (d.hasRiding() && d.getRiding().hasVehicleSpeed() && d.getRiding().getVehicleSpeed().hasValue()) {
                    d.getRiding().getVehicleSpeed().clearValue();
                    d.getRiding().clearVehicleSpeed();
                }
                break;

            // Sensor floats, cleared per field. Clearing one axis of acceleration does not affect
            // the other two.
            case SENSORS_ACCELERATIONLATERAL:
                if (d.hasSensors() && d.getSensors().hasAccelerationLateral() && d.getSensors().getAccelerationLateral().hasValue()) {
                    d.getSensors().getAccelerationLateral().clearValue();
                    d.getSensors().clearAccelerationLateral();
                }
                break;

            case SENSORS_ACCELERATIONLONGITUDINAL:
                if (d.hasSensors() && d.getSensors().hasAccelerationLongitudinal() && d.getSensors().getAccelerationLongitudinal().hasValue()) {
                    d.getSensors().getAccelerationLongitudinal().clearValue();
                    d.getSensors().clearAccelerationLongitudinal();
                }
                break;

            case SENSORS_ACCELERATIONVERTICAL:
                if (d.hasSensors() && d.getSensors().hasAccelerationVertical() && d.getSensors().getAccelerationVertical().hasValue()) {
                    d.getSensors().getAccelerationVertical().clearValue();
                    d.getSensors().clearAccelerationVertical();
                }
                break;

            case SENSORS_BANKINGANGLE:
                if (d.hasSensors() && d.getSensors().hasBankingAngle() && d.getSensors().getBankingAngle().hasValue()) {
                    d.getSensors().getBankingAngle().clearValue();
                    d.getSensors().clearBankingAngle();
                }
                break;

            case SENSORS_BREAKPRESSUREFRONT:
                if (d.hasSensors() && d.getSensors().hasBreakPressureFront() && d.getSensors().getBreakPressureFront().hasValue()) {
                    d.getSensors().getBreakPressureFront().clearValue();
                    d.getSensors().clearBreakPressureFront();
                }
                break;

            case SENSORS_BREAKPRESSUREREAR:
                if (d.hasSensors() && d.getSensors().hasBreakPressureRear() && d.getSensors().getBreakPressureRear().hasValue()) {
                    d.getSensors().getBreakPressureRear().clearValue();
                    d.getSensors().clearBreakPressureRear();
                }
                break;

            case SENSORS_ENGINETEMPERATURE:
                if (d.hasSensors() && d.getSensors().hasEngineTemperature() && d.getSensors().getEngineTemperature().hasValue()) {
                    d.getSensors().getEngineTemperature().clearValue();
                    d.getSensors().clearEngineTemperature();
                }
                break;

            case SENSORS_OUTSIDETEMPERATURE:
                if (d.hasSensors() && d.getSensors().hasOutsideTemperature() && d.getSensors().getOutsideTemperature().hasValue()) {
                    d.getSensors().getOutsideTemperature().clearValue();
                    d.getSensors().clearOutsideTemperature();
                }
                break;

            case SENSORS_TIREPRESSUREFRONT:
                if (d.hasSensors() && d.getSensors().hasTirePressureFront() && d.getSensors().getTirePressureFront().hasValue()) {
                    d.getSensors().getTirePressureFront().clearValue();
                    d.getSensors().clearTirePressureFront();
                }
                break;

            case SENSORS_TIREPRESSUREREAR:
                if (d.hasSensors() && d.getSensors().hasTirePressureRear() && d.getSensors().getTirePressureRear().hasValue()) {
                    d.getSensors().getTirePressureRear().clearValue();
                    d.getSensors().clearTirePressureRear();
                }
                break;

            case SYSTEM_DISTANCETONEXTSERVICE:
                if (d.hasSystem() && d.getSystem().hasDistanceToNextService() && d.getSystem().getDistanceToNextService().hasValue()) {
                    d.getSystem().getDistanceToNextService().clearValue();
                    d.getSystem().clearDistanceToNextService();
                }
                break;


            // The four integer-valued keys follow. Together with the blocks above, every key that
            // getFloat or getInteger can read can also be cleared here.
            case ENERGY_CHARGINGTIMEESTIMATIONELECTRIC:
                if (d.hasEnergy() && d.getEnergy().hasChargingTimeEstimationElectric() && d.getEnergy().getChargingTimeEstimationElectric().hasValue()) {
                    d.getEnergy().getChargingTimeEstimationElectric().clearValue();
                    d.getEnergy().clearChargingTimeEstimationElectric();
                }
                break;

            case RIDING_AMOUNTOFLAPTRIGGER:
                if (d.hasRiding() && d.getRiding().hasAmountOfLapTrigger() && d.getRiding().getAmountOfLapTrigger().hasValue()) {
                    d.getRiding().getAmountOfLapTrigger().clearValue();
                    d.getRiding().clearAmountOfLapTrigger();
                }
                break;

            case RIDING_ENGINESPEED:
                if (d.hasRiding() && d.getRiding().hasEngineSpeed() && d.getRiding().getEngineSpeed().hasValue()) {
                    d.getRiding().getEngineSpeed().clearValue();
                    d.getRiding().clearEngineSpeed();
                }
                break;

            case RIDING_MILEAGESINCELAPTRIGGER:
                if (d.hasRiding() && d.getRiding().hasMileageSinceLapTrigger() && d.getRiding().getMileageSinceLapTrigger().hasValue()) {
                    d.getRiding().getMileageSinceLapTrigger().clearValue();
                    d.getRiding().clearMileageSinceLapTrigger();
                }
                break;

            case SYSTEM_MAPPINGSTATUS:
                // Mapping and network status sit directly on the system group without a holder, so
                // there is no hasValue step. The presence check alone decides, and setting the
                // field to null is the whole clear.
                if (d.hasSystem() && d.getSystem().hasMappingStatus()) {
                    d.getSystem().setMappingStatus(null);
                }
                break;

            case SYSTEM_NETWORKREGISTRATIONSSTATUS:
                if (d.hasSystem() && d.getSystem().hasNetworkRegistrationStatus()) {
                    d.getSystem().setNetworkRegistrationStatus(null);
                }
                break;

            // Reached only by ENERGY, RIDING, SENSORS and SYSTEM. Clearing by a group key is a
            // silent no-op rather than an error, unlike the getters and setters.
            default:
                break;
        }
    }

    /**
     * Returns the float reading for a key, or defaultValue when the group, the holder or the
     * holder's value is missing. The 29 float keys are answered by the cases; any other key is
     * passed to getInteger with the default truncated to an int, and that result is widened back
     * to Float.
     */
    public static Float getFloat(MotorbikeData data, MotorbikeDataKey keyValue, Float defaultValue) {
        switch (keyValue) {
            case ENERGY_ACTUALCONSUMPTIONCOMBUSTION:
                // Same guard order as clearKeyValue: group, then holder, then hasValue. A holder
                // that exists without a value still yields defaultValue, so this method cannot
                // tell an empty holder from a missing one.
                if (data.hasEnergy() && data.getEnergy().hasActualConsumptionCombustion() && data.getEnergy().getActualConsumptionCombustion().hasValue()) {
                    return data.getEnergy().getActualConsumptionCombustion().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_AVERAGECONSUMPTIONCOMBUSTION:
                if (data.hasEnergy() && data.getEnergy().hasAverageConsumptionCombustion() && data.getEnergy().getAverageConsumptionCombustion().hasValue()) {
                    return data.getEnergy().getAverageConsumptionCombustion().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_AVERAGECONSUMPTIONELECTRIC:
                if (data.hasEnergy() && data.getEnergy().hasAverageConsumptionElectric() && data.getEnergy().getAverageConsumptionElectric().hasValue()) {
                    return data.getEnergy().getAverageConsumptionElectric().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION:
                if (data.hasEnergy() && data.getEnergy().hasAverageConsumptionForRangeCalculationCombustion() && data.getEnergy().getAverageConsumptionForRangeCalculationCombustion().hasValue()) {
                    return data.getEnergy().getAverageConsumptionForRangeCalculationCombustion().getValue();
                } else {
                    return defaultValue;
                }
            // The two trip averages use KWh100km holders when setFloat creates them, but the value
            // comes back as a plain float here with no unit conversion.
            case ENERGY_AVGCONSUMPTIONTRIP1:
                if (data.hasEnergy() && data.getEnergy().hasAvgConsumptionTrip1() && data.getEnergy().getAvgConsumptionTrip1().hasValue()) {
                    return data.getEnergy().getAvgConsumptionTrip1().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_AVGCONSUMPTIONTRIP2:
                if (data.hasEnergy() && data.getEnergy().hasAvgConsumptionTrip2() && data.getEnergy().getAvgConsumptionTrip2().hasValue()) {
                    return data.getEnergy().getAvgConsumptionTrip2().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_ENERGYCHARGE:
                if (data.hasEnergy() && data.getEnergy().hasEnergyCharge() && data.getEnergy().getEnergyCharge().hasValue()) {
                    return data.getEnergy().getEnergyCharge().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_ENERGYDISCHARGE:
                if (data.hasEnergy() && data.getEnergy().hasEnergyDischarge() && data.getEnergy().getEnergyDischarge().hasValue()) {
                    return data.getEnergy().getEnergyDischarge().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_ENERGYLEVEL:
                if (data.hasEnergy() && data.getEnergy().hasEnergyLevel() && data.getEnergy().getEnergyLevel().hasValue()) {
                    return data.getEnergy().getEnergyLevel().getValue();
                } else {
                    return defaultValue;
                }
            // The range keys read the holder's value as stored. A null defaultValue is returned
            // unchanged for these float keys when nothing is stored, because no unboxing happens
            // on this path.
            case ENERGY_RANGE:
                if (data.hasEnergy() && data.getEnergy().hasRange() && data.getEnergy().getRange().hasValue()) {
                    return data.getEnergy().getRange().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_RANGEELECTRIC:
                if (data.hasEnergy() && data.getEnergy().hasRangeElectric() && data.getEnergy().getRangeElectric().hasValue()) {
                    return data.getEnergy().getRangeElectric().getValue();
                } else {
                    return defaultValue;
                }
            case ENERGY_STATEOFCHARGE:
                if (data.hasEnergy() && data.getEnergy().hasStateOfCharge() && data.getEnergy().getStateOfCharge().hasValue()) {
                    return data.getEnergy().getStateOfCharge().getValue();
                } else {
                    return defaultValue;
                }
            // Riding floats start here. The remaining riding keys are integers or objects and fall
            // through to the default branch.
            case RIDING_THROTTLEVALUE:
                if (data.hasRiding() && data.getRiding().hasThrottleValue() && data.getRiding().getThrottleValue().hasValue()) {
                    return data.getRiding().getThrottleValue().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_TIMESINCELAPTRIGGER:
                if (data.hasRiding() && data.getRiding().hasTimeSinceLapTrigger() && data.getRiding().getTimeSinceLapTrigger().hasValue()) {
                    return data.getRiding().getTimeSinceLapTrigger().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_TOTALMILEAGE:
                if (data.hasRiding() && data.getRiding().hasTotalMileage() && data.getRiding().getTotalMileage().hasValue()) {
                    return data.getRiding().getTotalMileage().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_TRIP1:
                if (data.hasRiding() && data.getRiding().hasTrip1() && data.getRiding().getTrip1().hasValue()) {
                    return data.getRiding().getTrip1().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_TRIP2:
                if (data.hasRiding() && data.getRiding().hasTrip2() && data.getRiding().getTrip2().hasValue()) {
                    return data.getRiding().getTrip2().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_VEHICLESPEED:
                if (data.hasRiding() && data.getRiding().hasVehicleSpeed() && data.getRiding().getVehicleSpeed().hasValue()) {
                    return data.getRiding().getVehicleSpeed().getValue();
                } else {
                    return defaultValue;
                }
            // Sensor floats. Object-valued sensor keys such as SENSORS_TIREPRESSURESTATUS have no
            // case, so they go through the default branch and end in getInteger's exception.
            case SENSORS_ACCELERATIONLATERAL:
                if (data.hasSensors() && data.getSensors().hasAccelerationLateral() && data.getSensors().getAccelerationLateral().hasValue()) {
                    return data.getSensors().getAccelerationLateral().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_ACCELERATIONLONGITUDINAL:
                if (data.hasSensors() && data.getSensors().hasAccelerationLongitudinal() && data.getSensors().getAccelerationLongitudinal().hasValue()) {
                    return data.getSensors().getAccelerationLongitudinal().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_ACCELERATIONVERTICAL:
                if (data.hasSensors() && data.getSensors().hasAccelerationVertical() && data.getSensors().getAccelerationVertical().hasValue()) {
                    return data.getSensors().getAccelerationVertical().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_BANKINGANGLE:
                if (data.hasSensors() && data.getSensors().hasBankingAngle() && data.getSensors().getBankingAngle().hasValue()) {
                    return data.getSensors().getBankingAngle().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_BREAKPRESSUREFRONT:
                if (data.hasSensors() && data.getSensors().hasBreakPressureFront() && data.getSensors().getBreakPressureFront().hasValue()) {
                    return data.getSensors().getBreakPressureFront().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_BREAKPRESSUREREAR:
                if (data.hasSensors() && data.getSensors().hasBreakPressureRear() && data.getSensors().getBreakPressureRear().hasValue()) {
                    return data.getSensors().getBreakPressureRear().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_ENGINETEMPERATURE:
                if (data.hasSensors() && data.getSensors().hasEngineTemperature() && data.getSensors().getEngineTemperature().hasValue()) {
                    return data.getSensors().getEngineTemperature().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_OUTSIDETEMPERATURE:
                if (data.hasSensors() && data.getSensors().hasOutsideTemperature() && data.getSensors().getOutsideTemperature().hasValue()) {
                    return data.getSensors().getOutsideTemperature().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_TIREPRESSUREFRONT:
                if (data.hasSensors() && data.getSensors().hasTirePressureFront() && data.getSensors().getTirePressureFront().hasValue()) {
                    return data.getSensors().getTirePressureFront().getValue();
                } else {
                    return defaultValue;
                }
            case SENSORS_TIREPRESSUREREAR:
                if (data.hasSensors() && data.getSensors().hasTirePressureRear() && data.getSensors().getTirePressureRear().hasValue()) {
                    return data.getSensors().getTirePressureRear().getValue();
                } else {
                    return defaultValue;
                }
            // The only float in the system group. Its sibling NEXTSERVICEDUEDATE is a DateTime,
            // which falls through to getInteger and is rejected there.
            case SYSTEM_DISTANCETONEXTSERVICE:
                if (data.hasSystem() && data.getSystem().hasDistanceToNextService() && data.getSystem().getDistanceToNextService().hasValue()) {
                    return data.getSystem().getDistanceToNextService().getValue();
                } else {
                    return defaultValue;
                }
            
            // For the four integer keys the stored int is widened. getFloat(d, RIDING_ENGINESPEED,
            // 800.9f) returns 5000.0f when 5000 is stored, or 800.0f when nothing is stored,
            // because the default is truncated before getInteger sees it. Object and group keys
            // reach getInteger's exception, and a null default throws NullPointerException from
            // intValue before that call.
            default:
                return getInteger(data,keyValue,defaultValue.intValue()).floatValue();
        }
    }

    /**
     * Integer counterpart of getFloat for the charging-time estimate, the lap-trigger count,
     * engine speed and mileage since the lap trigger. It has no fallback, so a float key such as
     * ENERGY_RANGE throws here even though getFloat reads it.
     */
    public static Integer getInteger(MotorbikeData data, MotorbikeDataKey keyValue, Integer defaultValue) {
        switch (keyValue) {
            case ENERGY_CHARGINGTIMEESTIMATIONELECTRIC:
                // Guard and default rule match getFloat. Any missing level yields defaultValue,
                // which may be null here because it is returned without unboxing.
                if (data.hasEnergy() && data.getEnergy().hasChargingTimeEstimationElectric() && data.getEnergy().getChargingTimeEstimationElectric().hasValue()) {
                    return data.getEnergy().getChargingTimeEstimationElectric().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_AMOUNTOFLAPTRIGGER:
                if (data.hasRiding() && data.getRiding().hasAmountOfLapTrigger() && data.getRiding().getAmountOfLapTrigger().hasValue()) {
                    return data.getRiding().getAmountOfLapTrigger().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_ENGINESPEED:
                if (data.hasRiding() && data.getRiding().hasEngineSpeed() && data.getRiding().getEngineSpeed().hasValue()) {
                    return data.getRiding().getEngineSpeed().getValue();
                } else {
                    return defaultValue;
                }
            case RIDING_MILEAGESINCELAPTRIGGER:
                if (data.hasRiding() && data.getRiding().hasMileageSinceLapTrigger() && data.getRiding().getMileageSinceLapTrigger().hasValue()) {
                    return data.getRiding().getMileageSinceLapTrigger().getValue();
                } else {
                    return defaultValue;
                }
            
            // Rejects float, object and group keys alike. The message names the key, not the entry
            // method, so a failure reached through getFloat or getKeyValue shows the same text.
            default: throw new IllegalArgumentException("Unknown key or incompatible type: "+keyValue);
        }
    }

    /**
     * Generic reader. The 25 object-valued keys are answered by the cases, and numeric keys are
     * routed to getFloat or getInteger according to the runtime class of defaultValue. The result
     * is cast to T without a check, so the caller's T must match the stored type.
     */
    public static <T> T getKeyValue(MotorbikeData data, MotorbikeDataKey keyValue, T defaultValue) {
        switch (keyValue) {
            case ENERGY_CHARGINGMODE:
                // Because T is erased, this cast performs no runtime check. Reading
                // ENERGY_CHARGINGMODE into a String variable fails with ClassCastException at the
                // caller's assignment, not inside this method.
                if (data.hasEnergy() && data.getEnergy().hasChargingMode() && data.getEnergy().getChargingMode().hasValue()) return (T) data.getEnergy().getChargingMode().getValue();
                else return defaultValue;
            // Riding object values follow. ABSBRAKING and ASCCONTROL both return SystemState, and
            // each other key returns its own type as cast in setKeyValue.
            case RIDING_ABSBRAKING:
                if (data.hasRiding() && data.getRiding().hasAbsBraking() && data.getRiding().getAbsBraking().hasValue()) return (T) data.getRiding().getAbsBraking().getValue();
                else return defaultValue;
            case RIDING_ASCCONTROL:
                if (data.hasRiding() && data.getRiding().hasAscControl() && data.getRiding().getAscControl().hasValue()) return (T) data.getRiding().getAscControl().getValue();
                else return defaultValue;
            case RIDING_AUDIOSOURCE:
                if (data.hasRiding() && data.getRiding().hasAudioSource() && data.getRiding().getAudioSource().hasValue()) return (T) data.getRiding().getAudioSource().getValue();
                else return defaultValue;
            case RIDING_DAMPINGSELECTION:
                if (data.hasRiding() && data.getRiding().hasDampingSelection() && data.getRiding().getDampingSelection().hasValue()) return (T) data.getRiding().getDampingSelection().getValue();
                else return defaultValue;
            case RIDING_DRIVINGMODE:
                if (data.hasRiding() && data.getRiding().hasDrivingMode() && data.getRiding().getDrivingMode().hasValue()) return (T) data.getRiding().getDrivingMode().getValue();
                else return defaultValue;
            case RIDING_DTCSETTING:
                if (data.hasRiding() && data.getRiding().hasDtcSetting() && data.getRiding().getDtcSetting().hasValue()) return (T) data.getRiding().getDtcSetting().getValue();
                else return defaultValue;
            case RIDING_EMERGENCYCALLSTATUS:
                if (data.hasRiding() && data.getRiding().hasEmergencyCallStatus() && data.getRiding().getEmergencyCallStatus().hasValue()) return (T) data.getRiding().getEmergencyCallStatus().getValue();
                else return defaultValue;
            case RIDING_GEAR:
                if (data.hasRiding() && data.getRiding().hasGear() && data.getRiding().getGear().hasValue()) return (T) data.getRiding().getGear().getValue();
                else return defaultValue;
            case RIDING_GRIPHEATINGSTATUS:
                if (data.hasRiding() && data.getRiding().hasGripHeatingStatus() && data.getRiding().getGripHeatingStatus().hasValue()) return (T) data.getRiding().getGripHeatingStatus().getValue();
                else return defaultValue;
            case RIDING_LAUNCHCONTROL:
                if (data.hasRiding() && data.getRiding().hasLaunchControl() && data.getRiding().getLaunchControl().hasValue()) return (T) data.getRiding().getLaunchControl().getValue();
                else return defaultValue;
            // When the holder exists but has no value, the caller's default comes back unchanged,
            // whatever its class. Only numeric keys in the default branch look at the default's
            // type.
            case RIDING_RACECALIBRATIONKITACTIVE:
                if (data.hasRiding() && data.getRiding().hasRaceCalibrationKitActive() && data.getRiding().getRaceCalibrationKitActive().hasValue()) return (T) data.getRiding().getRaceCalibrationKitActive().getValue();
                else return defaultValue;
            case RIDING_RIDINGMODE:
                if (data.hasRiding() && data.getRiding().hasRidingMode() && data.getRiding().getRidingMode().hasValue()) return (T) data.getRiding().getRidingMode().getValue();
                else return defaultValue;
            case RIDING_SEATHEATINGSTATUSFRONT:
                if (data.hasRiding() && data.getRiding().hasSeatHeatingStatusFront() && data.getRiding().getSeatHeatingStatusFront().hasValue()) return (T) data.getRiding().getSeatHeatingStatusFront().getValue();
                else return defaultValue;
            case RIDING_SEATHEATINGSTATUSREAR:
                if (data.hasRiding() && data.getRiding().hasSeatHeatingStatusRear() && data.getRiding().getSeatHeatingStatusRear().hasValue()) return (T) data.getRiding().getSeatHeatingStatusRear().getValue();
                else return defaultValue;
            case RIDING_SPRINGPRELOADCONSTANT:
                if (data.hasRiding() && data.getRiding().hasSpringPreloadConstant() && data.getRiding().getSpringPreloadConstant().hasValue()) return (T) data.getRiding().getSpringPreloadConstant().getValue();
                else return defaultValue;
            // Object-valued sensor keys. Each has its own value type, given by the matching cast
            // in setKeyValue, so T must be chosen per key.
            case SENSORS_ENGINEOILLEVEL:
                if (data.hasSensors() && data.getSensors().hasEngineOilLevel() && data.getSensors().getEngineOilLevel().hasValue()) return (T) data.getSensors().getEngineOilLevel().getValue();
                else return defaultValue;
            case SENSORS_LIFTOFFDETECTIONFRONT:
                if (data.hasSensors() && data.getSensors().hasLiftOffDetectionFront() && data.getSensors().getLiftOffDetectionFront().hasValue()) return (T) data.getSensors().getLiftOffDetectionFront().getValue();
                else return defaultValue;
            case SENSORS_OILCOOLANTTEMPERATURE:
                if (data.hasSensors() && data.getSensors().hasOilCoolantTemperature() && data.getSensors().getOilCoolantTemperature().hasValue()) return (T) data.getSensors().getOilCoolantTemperature().getValue();
                else return defaultValue;
            case SENSORS_TIREPRESSUREAFFECTEDTIRE:
                if (data.hasSensors() && data.getSensors().hasTirePressureAffectedTire() && data.getSensors().getTirePressureAffectedTire().hasValue()) return (T) data.getSensors().getTirePressureAffectedTire().getValue();
                else return defaultValue;
            case SENSORS_TIREPRESSURESTATUS:
                if (data.hasSensors() && data.getSensors().hasTirePressureStatus() && data.getSensors().getTirePressureStatus().hasValue()) return (T) data.getSensors().getTirePressureStatus().getValue();
                else return defaultValue;
            // DATETIME and NEXTSERVICEDUEDATE both hold DateTime values, as setKeyValue's casts
            // show, yet they are separate fields and one is never read in place of the other.
            case SYSTEM_DATETIME:
                if (data.hasSystem() && data.getSystem().hasDateTime() && data.getSystem().getDateTime().hasValue()) return (T) data.getSystem().getDateTime().getValue();
                else return defaultValue;
            case SYSTEM_NEXTSERVICEDUEDATE:
                if (data.hasSystem() && data.getSystem().hasNextServiceDueDate() && data.getSystem().getNextServiceDueDate().hasValue()) return (T) data.getSystem().getNextServiceDueDate().getValue();
                else return defaultValue;
            case SYSTEM_MAPPINGSTATUS:
                // No hasValue step: once hasMappingStatus is true the field is returned as it
                // stands. The same applies to the network status below.
                if (data.hasSystem() && data.getSystem().hasMappingStatus()) return (T) data.getSystem().getMappingStatus();
                else return defaultValue;
            case SYSTEM_NETWORKREGISTRATIONSSTATUS:
                if (data.hasSystem() && data.getSystem().hasNetworkRegistrationStatus()) return (T) data.getSystem().getNetworkRegistrationStatus();
                else return defaultValue;
            
            default:
                // A null default gives no class to dispatch on, so the float path runs with 0f. A
                // missing ENERGY_RANGE then yields 0.0f rather than null, and an integer key such
                // as RIDING_ENGINESPEED yields a Float (5000 becomes 5000.0f), because getFloat
                // widens it.
                if (defaultValue == null) {
                    return (T) getFloat(data,keyValue,0f);
                } else
                if (defaultValue instanceof Float) {
                    // Float default: float keys are answered directly, and integer keys are read
                    // through getInteger with the default truncated, as in getFloat's default
                    // branch.
                    return (T) getFloat(data,keyValue,(Float)defaultValue);
                } else
                if (defaultValue instanceof Integer) {
                    // An Integer default goes straight to getInteger, which knows only the four
                    // int keys. getKeyValue(d, ENERGY_RANGE, 0) therefore throws instead of
                    // returning the range, so the default's class must match the key's kind.
                    return (T) getInteger(data,keyValue,(Integer)defaultValue);
                } else {
                    // Any other default class, such as Double or String, is rejected for numeric
                    // and group keys, even when a value is stored for the key.
                    throw new IllegalArgumentException("Unknown key or incompatible type: "+keyValue);
                }
        }
    }

    /**
     * Stores a float reading. It first creates the group object if missing and then the holder if
     * missing, so a single call can build the whole path on an empty MotorbikeData. An existing
     * holder is reused rather than replaced, so a holder created earlier by setUpdatePolicy is the
     * one that receives the value. Keys outside the float set go to setInteger after truncation.
     */
    public static void setFloat(MotorbikeData data, MotorbikeDataKey keyValue, Float value) {
        switch (keyValue) {
            case ENERGY_ACTUALCONSUMPTIONCOMBUSTION:
                // The group must exist before the holder check, because the next line dereferences
                // getEnergy. Every case keeps this order.
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                // Holder types depend on the key: L100km or KWh100km for consumption, Wh for
                // charge and discharge, Percent for level and state of charge, and Km for ranges.
                // setUpdatePolicy builds the same type for each key, so either method can create
                // the holder first.
                if (!data.getEnergy().hasActualConsumptionCombustion()) data.getEnergy().setActualConsumptionCombustion(new L100km());
                // The value goes to the holder as given. If the holder already existed, its
                // earlier value is overwritten in place.
                data.getEnergy().getActualConsumptionCombustion().setValue(value);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONCOMBUSTION:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionCombustion()) data.getEnergy().setAverageConsumptionCombustion(new L100km());
                data.getEnergy().getAverageConsumptionCombustion().setValue(value);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionElectric()) data.getEnergy().setAverageConsumptionElectric(new KWh100km());
                data.getEnergy().getAverageConsumptionElectric().setValue(value);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionForRangeCalculationCombustion()) data.getEnergy().setAverageConsumptionForRangeCalculationCombustion(new L100km());
                data.getEnergy().getAverageConsumptionForRangeCalculationCombustion().setValue(value);
                
                break;
            // Trip averages get KWh100km holders, unlike the combustion consumption keys above,
            // which get L100km.
            case ENERGY_AVGCONSUMPTIONTRIP1:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAvgConsumptionTrip1()) data.getEnergy().setAvgConsumptionTrip1(new KWh100km());
                data.getEnergy().getAvgConsumptionTrip1().setValue(value);
                
                break;
            case ENERGY_AVGCONSUMPTIONTRIP2:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAvgConsumptionTrip2()) data.getEnergy().setAvgConsumptionTrip2(new KWh100km());
                data.getEnergy().getAvgConsumptionTrip2().setValue(value);
                
                break;
            case ENERGY_ENERGYCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyCharge()) data.getEnergy().setEnergyCharge(new Wh());
                data.getEnergy().getEnergyCharge().setValue(value);
                
                break;
            case ENERGY_ENERGYDISCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyDischarge()) data.getEnergy().setEnergyDischarge(new Wh());
                data.getEnergy().getEnergyDischarge().setValue(value);
                
                break;
            case ENERGY_ENERGYLEVEL:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyLevel()) data.getEnergy().setEnergyLevel(new Percent());
                data.getEnergy().getEnergyLevel().setValue(value);
                
                break;
            // Both range keys use Km holders, the same type used for the riding trips, the total
            // mileage and the distance to the next service.
            case ENERGY_RANGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasRange()) data.getEnergy().setRange(new Km());
                data.getEnergy().getRange().setValue(value);
                
                break;
            case ENERGY_RANGEELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasRangeElectric()) data.getEnergy().setRangeElectric(new Km());
                data.getEnergy().getRangeElectric().setValue(value);
                
                break;
            case ENERGY_STATEOFCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasStateOfCharge()) data.getEnergy().setStateOfCharge(new Percent());
                data.getEnergy().getStateOfCharge().setValue(value);
                
                break;
            case RIDING_THROTTLEVALUE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasThrottleValue()) data.getRiding().setThrottleValue(new Percent());
                data.getRiding().getThrottleValue().setValue(value);
                
                break;
            // The lap time uses a TimeSinceLapTrigger holder rather than one of the shared unit
            // types used elsewhere.
            case RIDING_TIMESINCELAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTimeSinceLapTrigger()) data.getRiding().setTimeSinceLapTrigger(new TimeSinceLapTrigger());
                data.getRiding().getTimeSinceLapTrigger().setValue(value);
                
                break;
            case RIDING_TOTALMILEAGE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTotalMileage()) data.getRiding().setTotalMileage(new Km());
                data.getRiding().getTotalMileage().setValue(value);
                
                break;
            case RIDING_TRIP1:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTrip1()) data.getRiding().setTrip1(new Km());
                data.getRiding().getTrip1().setValue(value);
                
                break;
            case RIDING_TRIP2:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTrip2()) data.getRiding().setTrip2(new Km());
                data.getRiding().getTrip2().setValue(value);
                
                break;
            case RIDING_VEHICLESPEED:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasVehicleSpeed()) data.getRiding().setVehicleSpeed(new Kmh());
                data.getRiding().getVehicleSpeed().setValue(value);
                
                break;
            // Sensor floats create a MotorbikeDataSensors group on first use. The three
            // accelerations use Mps2, banking angle ArcDegree, pressures Bar and temperatures
            // Celsius.
            case SENSORS_ACCELERATIONLATERAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationLateral()) data.getSensors().setAccelerationLateral(new Mps2());
                data.getSensors().getAccelerationLateral().setValue(value);
                
                break;
            case SENSORS_ACCELERATIONLONGITUDINAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationLongitudinal()) data.getSensors().setAccelerationLongitudinal(new Mps2());
                data.getSensors().getAccelerationLongitudinal().setValue(value);
                
                break;
            case SENSORS_ACCELERATIONVERTICAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationVertical()) data.getSensors().setAccelerationVertical(new Mps2());
                data.getSensors().getAccelerationVertical().setValue(value);
                
                break;
            case SENSORS_BANKINGANGLE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBankingAngle()) data.getSensors().setBankingAngle(new ArcDegree());
                data.getSensors().getBankingAngle().setValue(value);
                
                break;
            case SENSORS_BREAKPRESSUREFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBreakPressureFront()) data.getSensors().setBreakPressureFront(new Bar());
                data.getSensors().getBreakPressureFront().setValue(value);
                
                break;
            case SENSORS_BREAKPRESSUREREAR:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBreakPressureRear()) data.getSensors().setBreakPressureRear(new Bar());
                data.getSensors().getBreakPressureRear().setValue(value);
                
                break;
            case SENSORS_ENGINETEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasEngineTemperature()) data.getSensors().setEngineTemperature(new Celsius());
                data.getSensors().getEngineTemperature().setValue(value);
                
                break;
            case SENSORS_OUTSIDETEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasOutsideTemperature()) data.getSensors().setOutsideTemperature(new Celsius());
                data.getSensors().getOutsideTemperature().setValue(value);
                
                break;
            case SENSORS_TIREPRESSUREFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureFront()) data.getSensors().setTirePressureFront(new Bar());
                data.getSensors().getTirePressureFront().setValue(value);
                
                break;
            case SENSORS_TIREPRESSUREREAR:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureRear()) data.getSensors().setTirePressureRear(new Bar());
                data.getSensors().getTirePressureRear().setValue(value);
                
                break;
            // The only float in the system group. Creating MotorbikeDataSystem here also gives
            // later setKeyValue calls for the statuses a group to write into.
            case SYSTEM_DISTANCETONEXTSERVICE:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasDistanceToNextService()) data.getSystem().setDistanceToNextService(new Km());
                data.getSystem().getDistanceToNextService().setValue(value);
                
                break;
            
            // Non-float keys fall to setInteger with the value truncated toward zero by intValue:
            // setFloat(d, RIDING_ENGINESPEED, 4500.7f) stores 4500, and -2.9f would store -2. A
            // null value throws NullPointerException here, and object or group keys end in
            // setInteger's IllegalArgumentException before anything is created.
            default:
                setInteger(data,keyValue,value.intValue());
        }
    }

    /**
     * Stores one of the four integer readings with the same create-then-set steps as setFloat,
     * using Minute, Count, Rpm or Metre holders. There is no fallback to the float keys, so
     * calling it with ENERGY_RANGE throws.
     */
    public static void setInteger(MotorbikeData data, MotorbikeDataKey keyValue, Integer value) {
        switch (keyValue) {
            case ENERGY_CHARGINGTIMEESTIMATIONELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasChargingTimeEstimationElectric()) data.getEnergy().setChargingTimeEstimationElectric(new Minute());
                data.getEnergy().getChargingTimeEstimationElectric().setValue(value);
                
                break;
            case RIDING_AMOUNTOFLAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAmountOfLapTrigger()) data.getRiding().setAmountOfLapTrigger(new Count());
                data.getRiding().getAmountOfLapTrigger().setValue(value);
                
                break;
            case RIDING_ENGINESPEED:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasEngineSpeed()) data.getRiding().setEngineSpeed(new Rpm());
                data.getRiding().getEngineSpeed().setValue(value);
                
                break;
            case RIDING_MILEAGESINCELAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasMileageSinceLapTrigger()) data.getRiding().setMileageSinceLapTrigger(new Metre());
                data.getRiding().getMileageSinceLapTrigger().setValue(value);
                
                break;
            
            // Thrown before any group or holder is made, so a rejected key leaves the data
            // unchanged.
            default: throw new IllegalArgumentException("Unknown key or incompatible type: "+keyValue);
        }
    }

    /**
     * Generic writer. Object-valued keys cast the value to the key's type and store it, the two
     * system statuses are set directly on the group, and numeric keys are dispatched by the
     * value's runtime class. For holder keys the group and holder are created before the cast
     * runs, so a value of the wrong type throws ClassCastException after those objects are already
     * in place.
     */
    public static void setKeyValue(MotorbikeData data, MotorbikeDataKey keyValue, Object value) {
        switch (keyValue) {
            case ENERGY_CHARGINGMODE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasChargingMode()) data.getEnergy().setChargingMode(new MutableChargingMode());
                // A null value passes the cast and is handed to the holder's setValue.
                // clearKeyValue is the path that also drops the holder from the group.
                data.getEnergy().getChargingMode().setValue((ChargingMode) value);
                
                break;
            case RIDING_ABSBRAKING:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAbsBraking()) data.getRiding().setAbsBraking(new MutableSystemState());
                // ABS braking and ASC control both take SystemState, so a value meant for one key
                // is accepted for the other without complaint.
                data.getRiding().getAbsBraking().setValue((SystemState) value);
                
                break;
            case RIDING_ASCCONTROL:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAscControl()) data.getRiding().setAscControl(new MutableSystemState());
                data.getRiding().getAscControl().setValue((SystemState) value);
                
                break;
            // Each riding object key gets its own Mutable holder type, matching the one
            // setUpdatePolicy creates, so the order in which the two methods are called does not
            // change the holder's class.
            case RIDING_AUDIOSOURCE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAudioSource()) data.getRiding().setAudioSource(new MutableAudioSource());
                data.getRiding().getAudioSource().setValue((AudioSource) value);
                
                break;
            case RIDING_DAMPINGSELECTION:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDampingSelection()) data.getRiding().setDampingSelection(new MutableDampingSelection());
                data.getRiding().getDampingSelection().setValue((DampingSelection) value);
                
                break;
            case RIDING_DRIVINGMODE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDrivingMode()) data.getRiding().setDrivingMode(new MutableDrivingMode());
                data.getRiding().getDrivingMode().setValue((DrivingMode) value);
                
                break;
            case RIDING_DTCSETTING:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDtcSetting()) data.getRiding().setDtcSetting(new MutableDTCSetting());
                data.getRiding().getDtcSetting().setValue((DTCSetting) value);
                
                break;
            case RIDING_EMERGENCYCALLSTATUS:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasEmergencyCallStatus()) data.getRiding().setEmergencyCallStatus(new MutableEmergencyCallStatus());
                data.getRiding().getEmergencyCallStatus().setValue((EmergencyCallStatus) value);
                
                break;
            case RIDING_GEAR:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasGear()) data.getRiding().setGear(new MutableGear());
                data.getRiding().getGear().setValue((Gear) value);
                
                break;
            case RIDING_GRIPHEATINGSTATUS:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasGripHeatingStatus()) data.getRiding().setGripHeatingStatus(new MutableGripHeatingStatus());
                data.getRiding().getGripHeatingStatus().setValue((GripHeatingStatus) value);
                
                break;
            case RIDING_LAUNCHCONTROL:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasLaunchControl()) data.getRiding().setLaunchControl(new MutableLaunchControl());
                data.getRiding().getLaunchControl().setValue((LaunchControl) value);
                
                break;
            case RIDING_RACECALIBRATIONKITACTIVE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasRaceCalibrationKitActive()) data.getRiding().setRaceCalibrationKitActive(new MutableRaceCalibrationKitActive());
                data.getRiding().getRaceCalibrationKitActive().setValue((RaceCalibrationKitActive) value);
                
                break;
            case RIDING_RIDINGMODE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasRidingMode()) data.getRiding().setRidingMode(new MutableRidingMode());
                data.getRiding().getRidingMode().setValue((RidingMode) value);
                
                break;
            case RIDING_SEATHEATINGSTATUSFRONT:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSeatHeatingStatusFront()) data.getRiding().setSeatHeatingStatusFront(new MutableSeatHeatingStatusFront());
                data.getRiding().getSeatHeatingStatusFront().setValue((SeatHeatingStatusFront) value);
                
                break;
            case RIDING_SEATHEATINGSTATUSREAR:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSeatHeatingStatusRear()) data.getRiding().setSeatHeatingStatusRear(new MutableSeatHeatingStatusRear());
                data.getRiding().getSeatHeatingStatusRear().setValue((SeatHeatingStatusRear) value);
                
                break;
            case RIDING_SPRINGPRELOADCONSTANT:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSpringPreloadConstant()) data.getRiding().setSpringPreloadConstant(new MutableSpringPreloadConstant());
                data.getRiding().getSpringPreloadConstant().setValue((SpringPreloadConstant) value);
                
                break;
            // Sensor object keys create the sensors group if needed, just as the float setters do,
            // so both kinds of sensor reading share one MotorbikeDataSensors instance.
            case SENSORS_ENGINEOILLEVEL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasEngineOilLevel()) data.getSensors().setEngineOilLevel(new MutableEngineOilLevel());
                data.getSensors().getEngineOilLevel().setValue((EngineOilLevel) value);
                
                break;
            case SENSORS_LIFTOFFDETECTIONFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasLiftOffDetectionFront()) data.getSensors().setLiftOffDetectionFront(new MutableLiftOffDetectionFront());
                data.getSensors().getLiftOffDetectionFront().setValue((LiftOffDetectionFront) value);
                
                break;
            case SENSORS_OILCOOLANTTEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasOilCoolantTemperature()) data.getSensors().setOilCoolantTemperature(new MutableOilCoolantTemperature());
                data.getSensors().getOilCoolantTemperature().setValue((OilCoolantTemperature) value);
                
                break;
            case SENSORS_TIREPRESSUREAFFECTEDTIRE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureAffectedTire()) data.getSensors().setTirePressureAffectedTire(new MutableTirePressureAffectedTire());
                data.getSensors().getTirePressureAffectedTire().setValue((TirePressureAffectedTire) value);
                
                break;
            case SENSORS_TIREPRESSURESTATUS:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureStatus()) data.getSensors().setTirePressureStatus(new MutableTirePressureStatus());
                data.getSensors().getTirePressureStatus().setValue((TirePressureStatus) value);
                
                break;
            case SYSTEM_DATETIME:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasDateTime()) data.getSystem().setDateTime(new MutableDateTime());
                // DATETIME and NEXTSERVICEDUEDATE use the same holder type but separate fields.
                // Each gets its own new MutableDateTime here, so setting one does not change the
                // other.
                data.getSystem().getDateTime().setValue((DateTime) value);
                
                break;
            case SYSTEM_NEXTSERVICEDUEDATE:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasNextServiceDueDate()) data.getSystem().setNextServiceDueDate(new MutableDateTime());
                data.getSystem().getNextServiceDueDate().setValue((DateTime) value);
                
                break;
            case SYSTEM_MAPPINGSTATUS:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                // No holder: the status is cast and stored straight on the system group. A null
                // value sets the field to null, which is also how clearKeyValue removes it.
                data.getSystem().setMappingStatus((LscMappingStatus) value);
                break;
            case SYSTEM_NETWORKREGISTRATIONSSTATUS:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                data.getSystem().setNetworkRegistrationStatus((LscNetworkRegistrationStatus) value);
                break;
            
            // Numbers are dispatched on their boxed class. setKeyValue(d, RIDING_ENGINESPEED,
            // 4500.7f) reaches setInteger with 4500, while setKeyValue(d, ENERGY_RANGE, 120)
            // throws, because an Integer goes to setInteger, which has no float keys. Double,
            // Long, null, and any value for a group key are rejected.
            default:
                if (value != null && value instanceof Float) setFloat(data,keyValue,(Float)value);
                else if (value != null && value instanceof Integer) setInteger(data,keyValue,(Integer)value);
                else throw new IllegalArgumentException("Unknown key or incompatible type: "+keyValue);
        }
    }

    /**
     * Attaches an UpdatePolicy to a key's holder, creating the group and holder when missing, with
     * the same types the setters use. The holder can thus exist with a policy before any value
     * arrives. Getters go by its hasValue result, and clearKeyValue removes it only once it
     * reports a value.
     */
    public static void setUpdatePolicy(MotorbikeData data, MotorbikeDataKey keyValue, UpdatePolicy policy) {
        switch (keyValue) {
            // Object-valued keys come first, then the floats from
            // ENERGY_ACTUALCONSUMPTIONCOMBUSTION, then the four integers. The value kind does not
            // matter here, since only the policy is set.
            case ENERGY_CHARGINGMODE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasChargingMode()) data.getEnergy().setChargingMode(new MutableChargingMode());
                // The policy is set on the holder, not on the group, so each reading carries its
                // own policy and two keys in the same group can have different ones.
                data.getEnergy().getChargingMode().setUpdatePolicy(policy);
                
                break;
            case RIDING_ABSBRAKING:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAbsBraking()) data.getRiding().setAbsBraking(new MutableSystemState());
                data.getRiding().getAbsBraking().setUpdatePolicy(policy);
                
                break;
            case RIDING_ASCCONTROL:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAscControl()) data.getRiding().setAscControl(new MutableSystemState());
                data.getRiding().getAscControl().setUpdatePolicy(policy);
                
                break;
            case RIDING_AUDIOSOURCE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAudioSource()) data.getRiding().setAudioSource(new MutableAudioSource());
                data.getRiding().getAudioSource().setUpdatePolicy(policy);
                
                break;
            case RIDING_DAMPINGSELECTION:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDampingSelection()) data.getRiding().setDampingSelection(new MutableDampingSelection());
                data.getRiding().getDampingSelection().setUpdatePolicy(policy);
                
                break;
            case RIDING_DRIVINGMODE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDrivingMode()) data.getRiding().setDrivingMode(new MutableDrivingMode());
                data.getRiding().getDrivingMode().setUpdatePolicy(policy);
                
                break;
            case RIDING_DTCSETTING:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasDtcSetting()) data.getRiding().setDtcSetting(new MutableDTCSetting());
                data.getRiding().getDtcSetting().setUpdatePolicy(policy);
                
                break;
            case RIDING_EMERGENCYCALLSTATUS:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasEmergencyCallStatus()) data.getRiding().setEmergencyCallStatus(new MutableEmergencyCallStatus());
                data.getRiding().getEmergencyCallStatus().setUpdatePolicy(policy);
                
                break;
            case RIDING_GEAR:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasGear()) data.getRiding().setGear(new MutableGear());
                data.getRiding().getGear().setUpdatePolicy(policy);
                
                break;
            case RIDING_GRIPHEATINGSTATUS:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasGripHeatingStatus()) data.getRiding().setGripHeatingStatus(new MutableGripHeatingStatus());
                data.getRiding().getGripHeatingStatus().setUpdatePolicy(policy);
                
                break;
            case RIDING_LAUNCHCONTROL:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasLaunchControl()) data.getRiding().setLaunchControl(new MutableLaunchControl());
                data.getRiding().getLaunchControl().setUpdatePolicy(policy);
                
                break;
            case RIDING_RACECALIBRATIONKITACTIVE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasRaceCalibrationKitActive()) data.getRiding().setRaceCalibrationKitActive(new MutableRaceCalibrationKitActive());
                data.getRiding().getRaceCalibrationKitActive().setUpdatePolicy(policy);
                
                break;
            case RIDING_RIDINGMODE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasRidingMode()) data.getRiding().setRidingMode(new MutableRidingMode());
                data.getRiding().getRidingMode().setUpdatePolicy(policy);
                
                break;
            case RIDING_SEATHEATINGSTATUSFRONT:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSeatHeatingStatusFront()) data.getRiding().setSeatHeatingStatusFront(new MutableSeatHeatingStatusFront());
                data.getRiding().getSeatHeatingStatusFront().setUpdatePolicy(policy);
                
                break;
            case RIDING_SEATHEATINGSTATUSREAR:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSeatHeatingStatusRear()) data.getRiding().setSeatHeatingStatusRear(new MutableSeatHeatingStatusRear());
                data.getRiding().getSeatHeatingStatusRear().setUpdatePolicy(policy);
                
                break;
            case RIDING_SPRINGPRELOADCONSTANT:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasSpringPreloadConstant()) data.getRiding().setSpringPreloadConstant(new MutableSpringPreloadConstant());
                data.getRiding().getSpringPreloadConstant().setUpdatePolicy(policy);
                
                break;
            // Sensor object keys create the same Mutable holder types as setKeyValue, so a later
            // value write lands in the holder that carries this policy.
            case SENSORS_ENGINEOILLEVEL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasEngineOilLevel()) data.getSensors().setEngineOilLevel(new MutableEngineOilLevel());
                data.getSensors().getEngineOilLevel().setUpdatePolicy(policy);
                
                break;
            case SENSORS_LIFTOFFDETECTIONFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasLiftOffDetectionFront()) data.getSensors().setLiftOffDetectionFront(new MutableLiftOffDetectionFront());
                data.getSensors().getLiftOffDetectionFront().setUpdatePolicy(policy);
                
                break;
            case SENSORS_OILCOOLANTTEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasOilCoolantTemperature()) data.getSensors().setOilCoolantTemperature(new MutableOilCoolantTemperature());
                data.getSensors().getOilCoolantTemperature().setUpdatePolicy(policy);
                
                break;
            case SENSORS_TIREPRESSUREAFFECTEDTIRE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureAffectedTire()) data.getSensors().setTirePressureAffectedTire(new MutableTirePressureAffectedTire());
                data.getSensors().getTirePressureAffectedTire().setUpdatePolicy(policy);
                
                break;
            case SENSORS_TIREPRESSURESTATUS:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureStatus()) data.getSensors().setTirePressureStatus(new MutableTirePressureStatus());
                data.getSensors().getTirePressureStatus().setUpdatePolicy(policy);
                
                break;
            // The two DateTime keys get separate holders, so a policy set on DATETIME does not
            // apply to NEXTSERVICEDUEDATE.
            case SYSTEM_DATETIME:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasDateTime()) data.getSystem().setDateTime(new MutableDateTime());
                data.getSystem().getDateTime().setUpdatePolicy(policy);
                
                break;
            case SYSTEM_NEXTSERVICEDUEDATE:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasNextServiceDueDate()) data.getSystem().setNextServiceDueDate(new MutableDateTime());
                data.getSystem().getNextServiceDueDate().setUpdatePolicy(policy);
                
                break;
            
            // Float keys follow, using the same unit holder types as setFloat, for example L100km
            // for the combustion consumption keys.
            case ENERGY_ACTUALCONSUMPTIONCOMBUSTION:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasActualConsumptionCombustion()) data.getEnergy().setActualConsumptionCombustion(new L100km());
                data.getEnergy().getActualConsumptionCombustion().setUpdatePolicy(policy);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONCOMBUSTION:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionCombustion()) data.getEnergy().setAverageConsumptionCombustion(new L100km());
                data.getEnergy().getAverageConsumptionCombustion().setUpdatePolicy(policy);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionElectric()) data.getEnergy().setAverageConsumptionElectric(new KWh100km());
                data.getEnergy().getAverageConsumptionElectric().setUpdatePolicy(policy);
                
                break;
            case ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAverageConsumptionForRangeCalculationCombustion()) data.getEnergy().setAverageConsumptionForRangeCalculationCombustion(new L100km());
                data.getEnergy().getAverageConsumptionForRangeCalculationCombustion().setUpdatePolicy(policy);
                
                break;
            case ENERGY_AVGCONSUMPTIONTRIP1:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAvgConsumptionTrip1()) data.getEnergy().setAvgConsumptionTrip1(new KWh100km());
                data.getEnergy().getAvgConsumptionTrip1().setUpdatePolicy(policy);
                
                break;
            case ENERGY_AVGCONSUMPTIONTRIP2:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasAvgConsumptionTrip2()) data.getEnergy().setAvgConsumptionTrip2(new KWh100km());
                data.getEnergy().getAvgConsumptionTrip2().setUpdatePolicy(policy);
                
                break;
            case ENERGY_ENERGYCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyCharge()) data.getEnergy().setEnergyCharge(new Wh());
                data.getEnergy().getEnergyCharge().setUpdatePolicy(policy);
                
                break;
            case ENERGY_ENERGYDISCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyDischarge()) data.getEnergy().setEnergyDischarge(new Wh());
                data.getEnergy().getEnergyDischarge().setUpdatePolicy(policy);
                
                break;
            case ENERGY_ENERGYLEVEL:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasEnergyLevel()) data.getEnergy().setEnergyLevel(new Percent());
                data.getEnergy().getEnergyLevel().setUpdatePolicy(policy);
                
                break;
            case ENERGY_RANGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasRange()) data.getEnergy().setRange(new Km());
                data.getEnergy().getRange().setUpdatePolicy(policy);
                
                break;
            case ENERGY_RANGEELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasRangeElectric()) data.getEnergy().setRangeElectric(new Km());
                data.getEnergy().getRangeElectric().setUpdatePolicy(policy);
                
                break;
            case ENERGY_STATEOFCHARGE:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasStateOfCharge()) data.getEnergy().setStateOfCharge(new Percent());
                data.getEnergy().getStateOfCharge().setUpdatePolicy(policy);
                
                break;
            case RIDING_THROTTLEVALUE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasThrottleValue()) data.getRiding().setThrottleValue(new Percent());
                data.getRiding().getThrottleValue().setUpdatePolicy(policy);
                
                break;
            case RIDING_TIMESINCELAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTimeSinceLapTrigger()) data.getRiding().setTimeSinceLapTrigger(new TimeSinceLapTrigger());
                data.getRiding().getTimeSinceLapTrigger().setUpdatePolicy(policy);
                
                break;
            case RIDING_TOTALMILEAGE:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTotalMileage()) data.getRiding().setTotalMileage(new Km());
                data.getRiding().getTotalMileage().setUpdatePolicy(policy);
                
                break;
            case RIDING_TRIP1:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTrip1()) data.getRiding().setTrip1(new Km());
                data.getRiding().getTrip1().setUpdatePolicy(policy);
                
                break;
            case RIDING_TRIP2:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasTrip2()) data.getRiding().setTrip2(new Km());
                data.getRiding().getTrip2().setUpdatePolicy(policy);
                
                break;
            case RIDING_VEHICLESPEED:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasVehicleSpeed()) data.getRiding().setVehicleSpeed(new Kmh());
                data.getRiding().getVehicleSpeed().setUpdatePolicy(policy);
                
                break;
            // Sensor floats: the policy goes onto Mps2, ArcDegree, Bar or Celsius holders, created
            // empty when the reading has not yet been stored.
            case SENSORS_ACCELERATIONLATERAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationLateral()) data.getSensors().setAccelerationLateral(new Mps2());
                data.getSensors().getAccelerationLateral().setUpdatePolicy(policy);
                
                break;
            case SENSORS_ACCELERATIONLONGITUDINAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationLongitudinal()) data.getSensors().setAccelerationLongitudinal(new Mps2());
                data.getSensors().getAccelerationLongitudinal().setUpdatePolicy(policy);
                
                break;
            case SENSORS_ACCELERATIONVERTICAL:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasAccelerationVertical()) data.getSensors().setAccelerationVertical(new Mps2());
                data.getSensors().getAccelerationVertical().setUpdatePolicy(policy);
                
                break;
            case SENSORS_BANKINGANGLE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBankingAngle()) data.getSensors().setBankingAngle(new ArcDegree());
                data.getSensors().getBankingAngle().setUpdatePolicy(policy);
                
                break;
            case SENSORS_BREAKPRESSUREFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBreakPressureFront()) data.getSensors().setBreakPressureFront(new Bar());
                data.getSensors().getBreakPressureFront().setUpdatePolicy(policy);
                
                break;
            case SENSORS_BREAKPRESSUREREAR:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasBreakPressureRear()) data.getSensors().setBreakPressureRear(new Bar());
                data.getSensors().getBreakPressureRear().setUpdatePolicy(policy);
                
                break;
            case SENSORS_ENGINETEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasEngineTemperature()) data.getSensors().setEngineTemperature(new Celsius());
                data.getSensors().getEngineTemperature().setUpdatePolicy(policy);
                
                break;
            case SENSORS_OUTSIDETEMPERATURE:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasOutsideTemperature()) data.getSensors().setOutsideTemperature(new Celsius());
                data.getSensors().getOutsideTemperature().setUpdatePolicy(policy);
                
                break;
            case SENSORS_TIREPRESSUREFRONT:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureFront()) data.getSensors().setTirePressureFront(new Bar());
                data.getSensors().getTirePressureFront().setUpdatePolicy(policy);
                
                break;
            case SENSORS_TIREPRESSUREREAR:
                if (!data.hasSensors()) data.setSensors(new MotorbikeDataSensors());
                if (!data.getSensors().hasTirePressureRear()) data.getSensors().setTirePressureRear(new Bar());
                data.getSensors().getTirePressureRear().setUpdatePolicy(policy);
                
                break;
            case SYSTEM_DISTANCETONEXTSERVICE:
                if (!data.hasSystem()) data.setSystem(new MotorbikeDataSystem());
                if (!data.getSystem().hasDistanceToNextService()) data.getSystem().setDistanceToNextService(new Km());
                data.getSystem().getDistanceToNextService().setUpdatePolicy(policy);
                
                break;
            
            // The four integer keys, with the same Minute, Count, Rpm and Metre holders that
            // setInteger creates.
            case ENERGY_CHARGINGTIMEESTIMATIONELECTRIC:
                if (!data.hasEnergy()) data.setEnergy(new MotorbikeDataEnergy());
                if (!data.getEnergy().hasChargingTimeEstimationElectric()) data.getEnergy().setChargingTimeEstimationElectric(new Minute());
                data.getEnergy().getChargingTimeEstimationElectric().setUpdatePolicy(policy);
                
                break;
            case RIDING_AMOUNTOFLAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasAmountOfLapTrigger()) data.getRiding().setAmountOfLapTrigger(new Count());
                data.getRiding().getAmountOfLapTrigger().setUpdatePolicy(policy);
                
                break;
            case RIDING_ENGINESPEED:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasEngineSpeed()) data.getRiding().setEngineSpeed(new Rpm());
                data.getRiding().getEngineSpeed().setUpdatePolicy(policy);
                
                break;
            case RIDING_MILEAGESINCELAPTRIGGER:
                if (!data.hasRiding()) data.setRiding(new MotorbikeDataRiding());
                if (!data.getRiding().hasMileageSinceLapTrigger()) data.getRiding().setMileageSinceLapTrigger(new Metre());
                data.getRiding().getMileageSinceLapTrigger().setUpdatePolicy(policy);
                
                break;
            
            // MAPPINGSTATUS and NETWORKREGISTRATIONSSTATUS have no holder to carry a policy and
            // end here along with the group keys, so a caller looping over every leaf from
            // getChildren must skip those two.
            default: throw new IllegalArgumentException("Unknown key or incompatible type: "+keyValue);
        }
    }
}
