package com.torvatec.connride.repository

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.usecase.UseCase

/**
 * Constructor injected UseCase which provides a LiveData<PressureUnit> which changes on changing the PressureUnit setting
 */
class PressureUnitSetting constructor(private val unitSettingsRepository: UnitRepository) : UseCase<Unit, PressureUnit>() {

    /**
     * The Unit parameter is ignored, and the repository's own LiveData is returned unchanged.
     */
    override fun createLiveData(parameters: Unit): LiveData<PressureUnit> {
        return unitSettingsRepository.observePressureUnit()
    }
}
