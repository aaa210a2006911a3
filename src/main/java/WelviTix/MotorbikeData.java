/*
 * Splits one bike data message into energy, riding, sensors and system sections, each held as a
 * single reference. A section is present exactly when its reference is non-null, so there is no
 * separate flag: a section set to null reads as absent, and clearing it is the same as setting
 * null.
 */
package WelviTix;

/** One message of bike data from the head unit (Slice class): four optional sections. */
public class MotorbikeData implements java.io.Serializable {
    private MotorbikeDataEnergy _energy;

    /**
     * True exactly when a section object is held; getEnergy then returns it, otherwise null.
     */
    public boolean hasEnergy() {
        return _energy != null;
    }

    public MotorbikeDataEnergy getEnergy() {
        return _energy;
    }

    public void setEnergy(MotorbikeDataEnergy value) {
        _energy = value;
    }

    public void clearEnergy() {
        _energy = null;
    }

    private MotorbikeDataRiding _riding;

    public boolean hasRiding() {
        return _riding != null;
    }

    public MotorbikeDataRiding getRiding() {
        return _riding;
    }

    public void setRiding(MotorbikeDataRiding value) {
        _riding = value;
    }

    public void clearRiding() {
        _riding = null;
    }

    private MotorbikeDataSensors _sensors;

    public boolean hasSensors() {
        return _sensors != null;
    }

    public MotorbikeDataSensors getSensors() {
        return _sensors;
    }

    public void setSensors(MotorbikeDataSensors value) {
        _sensors = value;
    }

    public void clearSensors() {
        _sensors = null;
    }

    private MotorbikeDataSystem _system;

    public boolean hasSystem() {
        return _system != null;
    }

    public MotorbikeDataSystem getSystem() {
        return _system;
    }

    /**
     * Passing null here removes the section, just as clearSystem does.
     */
    public void setSystem(MotorbikeDataSystem value) {
        _system = value;
    }

    public void clearSystem() {
        _system = null;
    }
}
