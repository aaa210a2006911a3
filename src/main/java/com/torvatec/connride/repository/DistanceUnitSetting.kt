package com.torvatec.connride.repository

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.UseCase

/**
 * Constructor injected UseCase which provides a LiveData<DistanceUnit> which changes on changing the DistanceUnit setting
 */
class DistanceUnitSetting constructor(private val unitSettingsRepository: UnitRepository) : UseCase<Unit, DistanceUnit>() {

    /**
     * The Unit parameter is ignored, and the repository's own LiveData is returned unchanged.
     */
    override fun createLiveData(parameters: Unit): LiveData<DistanceUnit> {
        return unitSettingsRepository.observeDistanceUnit()
    }

    /**
     * One-off read of the current unit, for callers that don't observe.
     */
    fun getDistanceUnit(): DistanceUnit = unitSettingsRepository.distanceUnit
}
