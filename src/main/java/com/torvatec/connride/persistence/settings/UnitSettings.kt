package com.torvatec.connride.persistence.settings

import androidx.lifecycle.LiveData
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.TemperatureUnit

/**
 * Interface for reading and updating the units (gas, distance, pressure, temperature) that should be
 * used within the app.
 */
interface UnitSettings {

    var gasUnit: GasUnit

    var pressureUnit: PressureUnit

    var temperatureUnit: TemperatureUnit

    var distanceUnit: DistanceUnit

    /**
     * These observable units update whenever the matching property is set. Gas has no observable
     * here.
     */
    val pressureUnitLiveData: LiveData<PressureUnit>
    val distanceUnitLiveData: LiveData<DistanceUnit>
    val temperatureUnitLiveData: LiveData<TemperatureUnit>
}
