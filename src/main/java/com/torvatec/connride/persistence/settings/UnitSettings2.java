/*
 * Acts as a static front for one UnitSettings instance: setSettings installs it, and every getter
 * and setter here forwards the distance, gas, pressure or temperature unit to it. setSettings must
 * run first, since each call dereferences the field.
 */
package com.torvatec.connride.persistence.settings;

import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.GasUnit;
import com.torvatec.connride.units.PressureUnit;
import com.torvatec.connride.units.TemperatureUnit;

/**
 * Global object for managing the user's desired measurement unit settings.
 */
@Deprecated
public class UnitSettings2 {


    /**
     * Null until setSettings runs; any unit call before that throws NullPointerException.
     */
    private static UnitSettings settings;

    public static DistanceUnit getDistanceUnit() {
        return settings.getDistanceUnit();
    }

    public static GasUnit getGasUnit() {
        return settings.getGasUnit();
    }

    public static void setSettings(UnitSettings setting) {
        // Replaces the shared instance with no null check, so later calls go to the new object,
        // and passing null makes them all throw.
        settings = setting;

    }

    public static PressureUnit getPressureUnit() {
        return settings.getPressureUnit();
    }

    public static void setDistanceUnit(DistanceUnit distanceUnit) {
        settings.setDistanceUnit(distanceUnit);
    }

    public static void setGasUnit(GasUnit gasUnit) {
        settings.setGasUnit(gasUnit);
    }

    public static void setPressureUnit(PressureUnit pressureUnit) {
        settings.setPressureUnit(pressureUnit);
    }

    public static void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        settings.setTemperatureUnit(temperatureUnit);
    }

    public static TemperatureUnit getTemperatureUnit() {
        return settings.getTemperatureUnit();
    }
}
