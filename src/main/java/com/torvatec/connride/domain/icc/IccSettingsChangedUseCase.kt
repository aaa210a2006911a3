/*
 * Exposes the bike's ICC settings info as a stream, plus a derived unit type mapped from the units
 * in that info.
 */
package com.torvatec.connride.domain.icc

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.foundation.UnitTypeMapper
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.usecase.UseCase

class IccSettingsChangedUseCase(
    private val iccRepository: BikeStatusProvider
) : UseCase<Unit, IccInfo.SettingsInfo>() {

    /**
     * Yields null when the info or its units are null. Otherwise it delegates the conversion to
     * UnitTypeMapper.
     */
    val unitType: LiveData<UnitType?> = iccRepository.getIccInfoLiveData().map2 { it?.units?.let { objectUnits -> UnitTypeMapper.toUnitType(objectUnits) } }
    /**
     * Passes the provider's stream through unchanged.
     */
    override fun createLiveData(parameters: Unit): LiveData<IccInfo.SettingsInfo> = iccRepository.getIccInfoLiveData()
}
