package com.torvatec.connride.repository

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.usecase.UseCase

/**
 * Constructor injected UseCase which provides a LiveData<TemperatureUnit> which changes on changing the TemperatureUnit setting
 */
class TemperatureUnitSetting constructor(private val unitSettingsRepository: UnitRepository) : UseCase<Unit, TemperatureUnit>() {

    /**
     * The Unit parameter is ignored, and the repository's own LiveData is returned unchanged.
     */
    override fun createLiveData(parameters: Unit): LiveData<TemperatureUnit> {
        return unitSettingsRepository.observeTemperatureUnit()
    }
}
