package com.torvatec.connride.data.settings

import androidx.lifecycle.LiveData
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit

/**
 * Repository for units contains
 * - distance units
 * - pressure units
 * - temperature units
 * - speed units (derived)
 */
interface UnitRepository {

    /**
     * Each observer follows the stored unit setting.
     */
    fun observePressureUnit(): LiveData<PressureUnit>
    fun observeTemperatureUnit(): LiveData<TemperatureUnit>
    fun observeDistanceUnit(): LiveData<DistanceUnit>

    /**
     * Read synchronously when accessed, unlike observeDistanceUnit.
     */
    val distanceUnit: DistanceUnit

    /**
     * Observable speed units based on observable distance units.
     * @return [LiveData] with updated [SpeedUnit] based on distance unit.
     */
    fun observeSpeedUnit(): LiveData<SpeedUnit>
}
