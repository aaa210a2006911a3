/*
 * Keeps the gas, pressure, temperature and distance units in AppPreferences under their enum
 * names. Each getter maps the stored name back to a unit and falls back to a default. Each setter
 * does three things in order: it saves the name, posts a unit-setting update message and pushes
 * the new unit into its LiveData. The LiveData fields are built after the properties from the
 * current stored values, and init assigns them again. All of this assigns MutableLiveData.value
 * directly, so the store must be built, and its setters called, on the main thread.
 */
package com.torvatec.connride.persistence.settings

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.TemperatureUnit
import java.util.logging.Logger

/**
 * Store for app units.
 */
class UnitSettingsStore(
        private val sharedPrefsController : AppPreferences
) : UnitSettings {

    /**
     * The logger is used only by the distance setter, to trace published values at fine level.
     */
    companion object {
        private val LOGGER = Logger.getLogger(UnitSettingsStore::class.java.simpleName)
    }

    // Unknown stored values fall back to the default unit.
    override var temperatureUnit: TemperatureUnit
        get() = when (sharedPrefsController.getString("unit_settings_temperature_unit", TemperatureUnit.CELSIUS.name)) {
            // The name is compared explicitly instead of being converted with valueOf. An unknown
            // stored string therefore reads as CELSIUS rather than throwing.
            TemperatureUnit.CELSIUS.name -> TemperatureUnit.CELSIUS
            TemperatureUnit.FAHRENHEIT.name -> TemperatureUnit.FAHRENHEIT
            else -> TemperatureUnit.CELSIUS
        }
        set(value) {
            sharedPrefsController.putString("unit_settings_temperature_unit", value.name)
            // The update message is posted before the LiveData changes, so listeners to the
            // message may run before LiveData observers do.
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_UNIT_SETTING)
            temperatureUnitLiveData.value = value
        }

    override var gasUnit: GasUnit
        get() = when (sharedPrefsController.getString("unit_settings_gas_unit", GasUnit.LITER.name)) {
            GasUnit.LITER.name -> GasUnit.LITER
            GasUnit.GALLON.name -> GasUnit.GALLON
            GasUnit.GALLON_UK.name -> GasUnit.GALLON_UK
            else -> GasUnit.LITER
        }
        set(value) {
            sharedPrefsController.putString("unit_settings_gas_unit", value.name)
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_UNIT_SETTING)
            gasUnitLiveData.value = value
        }

    override var pressureUnit: PressureUnit
        get() = when (sharedPrefsController.getString("unit_settings_pressure_unit", PressureUnit.BAR.name)) {
            PressureUnit.KPA.name -> PressureUnit.KPA
            PressureUnit.BAR.name -> PressureUnit.BAR
            PressureUnit.PSI.name -> PressureUnit.PSI
            else -> PressureUnit.BAR
        }
        set(value) {
            sharedPrefsController.putString("unit_settings_pressure_unit", value.name)
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_UNIT_SETTING)
            pressureUnitLiveData.value = value
        }

    override var distanceUnit: DistanceUnit
        get() = when (sharedPrefsController.getString("unit_settings_distance_unit", DistanceUnit.KM.name)) {
            DistanceUnit.KM.name -> DistanceUnit.KM
            DistanceUnit.MILE.name -> DistanceUnit.MILE
            DistanceUnit.MILE_UK.name -> DistanceUnit.MILE_UK
            else -> DistanceUnit.KM
        }
        set(value) {
            sharedPrefsController.putString("unit_settings_distance_unit", value.name)
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_UNIT_SETTING)
            // Unlike the other setters, this publishes the unit read back through the getter
            // rather than the assigned value. It therefore passes through the same fallback
            // mapping, and the result is logged.
            distanceUnitLiveData.value = distanceUnit.also { LOGGER.fine("Distance unit: ${it.name}") }
        }

    override val temperatureUnitLiveData: MutableLiveData<TemperatureUnit> = LiveDataFactory.newMutableLiveDataWithValue(temperatureUnit)
    /**
     * The gas LiveData is private and not exposed through UnitSettings, so only this class
     * observes or updates it.
     */
    private val gasUnitLiveData: MutableLiveData<GasUnit> = LiveDataFactory.newMutableLiveDataWithValue(gasUnit)
    override val pressureUnitLiveData: MutableLiveData<PressureUnit> = LiveDataFactory.newMutableLiveDataWithValue(pressureUnit)
    override val distanceUnitLiveData: MutableLiveData<DistanceUnit> = LiveDataFactory.newMutableLiveDataWithValue(distanceUnit)

    /**
     * Runs after the four LiveData fields are built and assigns each of them the same stored unit
     * again.
     */
    init {
        gasUnitLiveData.value = gasUnit
        distanceUnitLiveData.value = distanceUnit
        temperatureUnitLiveData.value = temperatureUnit
        pressureUnitLiveData.value = pressureUnit
    }

}
