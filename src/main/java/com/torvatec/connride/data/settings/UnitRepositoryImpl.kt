/*
 * Passes pressure, temperature and distance unit LiveData through from UnitSettings and derives
 * the speed unit from the distance unit.
 */
package com.torvatec.connride.data.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit

/**
 * To centralise unit settings handling like conversion.
 */
internal class UnitRepositoryImpl(private val unitSettings: UnitSettings) : UnitRepository {

    /**
     * Maps each distance unit to its matching speed unit, KM to KMH and MILE to MPH.
     */
    private val speedUnitByDistance = mapOf(
        DistanceUnit.KM to SpeedUnit.KMH,
        DistanceUnit.MILE to SpeedUnit.MPH
    )

    override fun observePressureUnit(): LiveData<PressureUnit> = unitSettings.pressureUnitLiveData

    override fun observeTemperatureUnit(): LiveData<TemperatureUnit> = unitSettings.temperatureUnitLiveData

    override fun observeDistanceUnit(): LiveData<DistanceUnit> = unitSettings.distanceUnitLiveData

    override val distanceUnit: DistanceUnit get() = unitSettings.distanceUnit

    // The speed unit is looked up from the current distance unit setting.
    override fun observeSpeedUnit(): LiveData<SpeedUnit> = Transformations.map(observeDistanceUnit()) {
        // A distance unit with no entry in speedUnitByDistance yields KMH, so this lookup never
        // produces null.
        speedUnitByDistance[distanceUnit] ?: SpeedUnit.KMH
    }
}
