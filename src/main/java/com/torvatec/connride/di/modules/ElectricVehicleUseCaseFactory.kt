package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.settings.IMapSettings

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds a new ElectricVehicleUseCase per call from five dependencies held in the module context's
 * registry.
 */
internal class ElectricVehicleUseCaseFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> ElectricVehicleUseCase {
    /**
     * Lookups run left to right in constructor order; a failed cast throws ClassCastException and
     * skips the later lookups.
     */
    override fun invoke(it: a_2) = ElectricVehicleUseCase(
        thisModule.context().instanceRegistry().n(
            c_2("", ConnectedBikeUseCase::class, null, a())
        ) as ConnectedBikeUseCase,
        thisModule.context().instanceRegistry().n(
            c_2("", BikeRepository2::class, null, a())
        ) as BikeRepository2,
        thisModule.context().instanceRegistry().n(
            c_2("", RecordDao::class, null, a())
        ) as RecordDao,
        thisModule.context().instanceRegistry().n(
            c_2("", EventBus::class, null, a())
        ) as EventBus,
        thisModule.context().instanceRegistry().n(
            c_2("", IMapSettings::class, null, a())
        ) as IMapSettings
    )
}
