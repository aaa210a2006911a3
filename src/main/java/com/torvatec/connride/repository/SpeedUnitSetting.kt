package com.torvatec.connride.repository

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.usecase.UseCase

/**
 * Constructor injected UseCase which provides a LiveData<SpeedUnit> which changes on changing the SpeedUnit setting
 */
class SpeedUnitSetting constructor(private val unitSettingsRepository: UnitRepository) : UseCase<Unit, SpeedUnit>() {

    /**
     * The Unit parameter is ignored, and the repository's own LiveData is returned unchanged.
     */
    override fun createLiveData(parameters: Unit): LiveData<SpeedUnit> {
        return unitSettingsRepository.observeSpeedUnit()
    }
}
